/*
 * Collects string names used as keys. Each is a static final String whose value is a lowercase
 * label. No two values are equal, so any keys used together stay apart. The class holds only
 * constants: the private constructor blocks instances, and nothing here has behaviour.
 */
package com.dornedor.aroundcar.constants;

public class Key {

    /**
     * These are compile-time constants, so classes that use them copy the literal when they are
     * compiled. After changing a value, recompile every user, or it keeps the old string.
     */
    public static final String HTML_URL = "html_url";
    public static final String HTML_TITLE = "html_title";
    /**
     * Most values equal the lowercased constant name; the four that differ are marked below. Code
     * that matches keys by their text must use the value, not the name.
     */
    public static final String USER_INFO = "user_info";
    public static final String ORDER_GOODS = "order_goods";

    /**
     * The SAVED_ group and the QUERY_ group below both cover plate, engine and class numbers, but
     * with different prefixes, so a saved value and a query value never share a key.
     */
    public static final String SAVED_CLASS_NO = "saved_class_no";
    public static final String SAVED_ENGINE_NO = "saved_engine_no";
    public static final String SAVED_REGIST_NO = "saved_regist_no";
    public static final String SAVED_REGION = "saved_region";
    public static final String SAVED_PLATE_NO = "saved_plate_no";

    public static final String QUERY_CITY_NAME = "query_city_name";
    public static final String QUERY_CITY_ID = "query_city_id";
    public static final String QUERY_PLATE_NO = "query_plate_no";
    public static final String QUERY_ENGINE_NO = "query_engine_no";
    public static final String QUERY_CLASS_NO = "query_class_no";

    public static final String CAR_FILTER_BRAND = "car_filter_brand";
    public static final String CAR_FILTER_PRICE = "car_filter_price";
    public static final String CAR_FILTER_NUM = "car_filter_num";
    public static final String CAR_FILTER_KEYWORDS = "car_filter_keywords";

    public static final String DEFAULT_OWN_CAR = "default_own_car";
    public static final String MILEAGE = "mileage";
    public static final String EVALUATE_CAR_INFO = "evaluate_car_info";
    public static final String EVALUATE_SERVICE_INFO = "evaluate_service_info";

    public static final String IM_CAR_BRAND = "im_car_brand";
    public static final String IM_CAR_PARAMETER = "im_car_parameter";
    public static final String IM_CAR_PRICE = "im_car_price";

    public static final String IM_GOODS_DETAIL = "im_goods_detail";
    /**
     * Its value begins with the value of IM_GOODS_DETAIL, so the two must be compared whole.
     */
    public static final String IM_GOODS_DETAIL_IMAGE = "im_goods_detail_image";

    public static final String STORE_IS_NEED = "store_is_need";
    public static final String STORE_LIST = "store_list";
    public static final String STORE_POSITION = "store_position";
    /**
     * STORE_TY and STORE_TYPE are separate keys with the values store_ty and store_type; neither
     * stands in for the other.
     */
    public static final String STORE_TY = "store_ty";
    public static final String STORE_SHORT_NAME = "store_short_name";
    public static final String STORE_ID = "store_id";
    public static final String STORE_TYPE = "store_type";
    public static final String STORE_IMAGE = "store_image";

    public static final String IS_FIRST_IN = "is_first_in";
    public static final String REFUND_PRICE = "refund_price";
    public static final String GOODS_PARCEL = "goods_parcel";
    public static final String REFUND_GOODS_ID = "refund_goods_id";
    public static final String REFUND_ORDER_ID = "refund_order_id";
    public static final String IS_VIEW_ONLY = "is_view_only";

    /**
     * The value is locate_tip_shown, without the need_ part of the name; code that reads the
     * string rather than the constant sees that value.
     */
    public static final String NEED_LOCATE_TIP_SHOWN = "locate_tip_shown";
    public static final String IS_IM_CONFLICT = "is_im_conflict";
    public static final String IS_INDEX_HINT = "is_index_hint";
    public static final String IS_OWN_CAR_HINT = "is_own_car_hint";
    public static final String IS_OPTIONAL_ACCESSORIES_HINT = "is_optional_accessories_hint";
    public static final String ARTICLE_ID = "article_id";
    public static final String ARTICLE_TITLE = "article_title";
    public static final String ARTICLE_IMAGE_URL = "article_image_url";
    public static final String IMAGE_URL_ARRAY = "image_url_array";
    public static final String IMAGE_URL_INDEX = "image_url_index";

    public static final String ORDER_GOODS_ID = "order_goods_id";
    public static final String ORDER_ID = "order_id";
    public static final String BANNER_URL = "banner_url";
    public static final String INFO_LINK = "info_link";
    public static final String GOODS_COMMENT_NUM = "goods_comment_num";
    public static final String GOODS_COMMENT_RANK = "goods_comment_rank";
    public static final String FROM_CAR_FILTER = "from_car_filter";
    public static final String FROM_CAR_LIST = "from_car_list";

    public static final String APK_DOWNLOAD_URL = "apk_download_url";
    public static final String HOURLY_WAGE = "hourly_wage";
    public static final String TYRE_TREAD_WIDTH = "tyre_tread_width";
    public static final String TYRE_FLAT_RATIO = "tyre_flat_ratio";
    public static final String TYRE_DIAMETER = "tyre_diameter";
    public static final String TYRE_SIZE_DETAIL = "tyre_size_detail";
    /**
     * goods_coupon is a prefix of goods_coupon_selected_id, so these keys must also be compared
     * whole.
     */
    public static final String GOODS_COUPON = "goods_coupon";
    public static final String GOODS_COUPON_SELECTED_ID = "goods_coupon_selected_id";
    public static final String MAINTENANCE_NEW_P = "maintenance_new_p";
    public static final String MAINTENANCE_IDS = "maintenance_ids";
    public static final String ORDER_TIME = "order_time";
    public static final String TRAVEL_CATE_ID = "travel_cate_id";
    public static final String TRAVEL_CATE_NAME = "travel_cate_name";
    public static final String LIMIT_BUY_ID = "limit_buy_id";
    /**
     * The value is order_record_type, not order_list_type. Anything read by this key uses that
     * value, so renaming the constant is harmless, while editing the string changes the key.
     */
    public static final String ORDER_LIST_TYPE = "order_record_type";
    public static final String DELIVERY_ADDRESS_SELECTED = "delivery_address_selected";
    /**
     * DELIVERY_ADDRESS_SELECTED and DELIVERY_ADDRESS are distinct keys, but the longer value
     * starts with the shorter one, so matching by prefix would confuse them.
     */
    public static final String DELIVERY_ADDRESS = "delivery_address";
    public static final String IM_GOODS_ID = "im_goods_id";
    public static final String IM_IS_CAR_DETAIL = "im_is_car_detail";
    public static final String IM_IMAGE_URL = "im_image_url";
    public static final String IM_SERVICE_NAME = "im_service_name";
    public static final String IM_IS_GOODS_DETAIL = "im_is_goods_detail";
    public static final String LAST_LOGIN_ACCOUNT = "last_login_account";
    public static final String NEW_CAR_ID = "new_car_id";
    public static final String CAR_ID = "car_id";
    public static final String CAR_TYPE = "car_type";
    public static final String NEED_RETURN_CAR_TYPE_DATA = "need_return_car_type_data";
    public static final String IS_CAR_SHOP = "is_car_shop";
    public static final String SELECT_STORE = "select_store";

    public static final String NEW_CAR_HTML = "new_car_html";
    /**
     * BACK_DIRECTLY holds from_maintenance, a value unrelated to its name; outside Java, search
     * for that string, not the constant name.
     */
    public static final String BACK_DIRECTLY = "from_maintenance";
    public static final String PURCHASE_CURRENT_TIME = "purchase_current_time";
    public static final String GOODS_ID = "goods_id";
    public static final String ORDER_INDEX = "order_index";
    public static final String ORDER_EVALUATE_STATUS = "order_evaluate_status";
    public static final String ORDER_FROM = "order_from";
    public static final String ORDER_EVALUATE_ALL = "order_evaluate_all";
    public static final String DELIVERY_NUMBER = "delivery_number";
    public static final String DELIVERY_COMPANY = "delivery_company";
    public static final String ORDER_STATUS = "order_status";
    public static final String ORDER_IMAGES = "order_images";
    public static final String INSURANCE_LOAN_IS_LOAN = "insurance_loan_is_loan";
    public static final String INSURANCE_LOAN_MALL_PRICE = "insurance_loan_mall_price";
    public static final String CAR_INSURANCE_HEAD = "car_insurance_head";
    public static final String CAR_INSURANCE_IOP_PRICE_COUNT = "car_insurance_iop_price_count";
    public static final String CAR_INSURANCE_QUOTE_LIST = "car_insurance_quote_list";
    public static final String CAR_INSURANCE_ORDER_DETAIL = "car_insurance_order_detail";
    public static final String CAR_INSURANCE_QUOTE_ITEM = "car_insurance_quote_item";
    /**
     * The value is invite_amount, without the wait_ part of the constant name.
     */
    public static final String INVITE_WAIT_AMOUNT = "invite_amount";
    public static final String INSURANCE_CITY = "insurance_city";
    public static final String INSURANCE_MODEL = "insurance_model";
    public static final String SHOW_ORDER_ID = "show_order_id";
    public static final String WECHAT_PAY_ERR_CODE = "wechat_pay_err_code";
    public static final String WECHAT_PAY_ERR_STR = "wechat_pay_err_str";

    /**
     * Private and empty, so the class cannot be instantiated; all its members are reached
     * statically.
     */
    private Key() {

    }
}
