/*
 * Maps each endpoint to its path below a versioned base, and builds the full request URL on
 * demand. Each constant stores one path such as user/login; getUrl joins F.domain, the fixed
 * segment v2/ and that path, so every endpoint shares the same host and version prefix. To add an
 * endpoint, add a constant before the closing semicolon; nothing else needs registering.
 */
package com.dornedor.aroundcar.constants;

import com.dornedor.aroundcar.F;

public enum API {
    //注册，登录
    LOGIN("user/login"),
    USER_UPDATE("user/update"),

    DELETE_CAR("usercar/delete"),
    ADD_NEW_CAR("usercar/post"),
    SET_DEFAULT_CAR("usercar/update"),
    GET_MY_CAR("usercar/get"),

    GET_ADDRESS("useraddr/get"),//获取地址
    UPDATE_ADDRESS("useraddr/update"),
    ADD_ADDRESS("useraddr/post"),
    DELETE_ADDRESS("useraddr/delete"),

    GET_IM_SERVICE_NAME("im/kefu"),//获取客服名称

    SMS("sms"), //获取短信验证码

    GET_COLLECT_LIST("usercollect/get"), //获取收藏
    UPDATE_COLLECT("usercollect/update"),

    GET_SHOP_CART("shopcar/get"),//获取购物车
    UPDATE_SHOP_CART("shopcar/update"),//新增或修改购物车
    GET_SHOP_CART_COUNT("shopcar/count"),
    /**
     * BATCH_DELETE_SHOP_CART and DELETE_SHOP_CART carry the same path, so both give an identical
     * URL; they differ only as enum constants, so equals or a switch still tells them apart.
     */
    BATCH_DELETE_SHOP_CART("shopcar/delete"),//批量删除购物车商品
    DELETE_SHOP_CART("shopcar/delete"),//删除购物车商品

    NEW_CAR_LIKE("newcar/jike"),//精选车系，搜索词
    NEW_CAR_LIST("newcar/get"),//车辆列表
    NEW_CAR_SEARCH_NUM("newcar/count"),//汽车搜索条数
    GET_NEW_CAR_BRAND("newcar/pp"),//获取品牌
    GET_NEW_CAR_DETAIL("newcar/view"),//新车详情

    NEW_CAR_ORDER_DETAIL("corder/view"),//新车单个订单详情
    NEW_CAR_ORDER_LIST("corder/get"),//新车单个订单记录
    UPDATE_NEW_CAR_ORDER("corder/update"),// 更新新车订单状态
    GET_ORDER_LIST("order/get"),
    GET_REFUND_ORDER_LIST("order/returnlist"),
    GET_ORDER_DETAIL("order/view"),
    UPDATE_ORDER_STATUS("order/update"),
    ADD_CAR_ORDER("corder/post"),

    GET_CAR_BRAND("cars/pp"), //获取全部车辆品牌
    GET_CAR_SERIES("cars/cx"), // 根据品牌获取全部车款
    GET_CAR_OUTPUT_VOLUME("cars/pl"), //根据车款获取排量
    GET_CAR_MANUFACTURE_YEAR("cars/nf"), //根据车款获取生产年份

    ADD_COMMENT("comment/post"),
    GET_COMMENT_LIST("comment/get"),

    //share
    SHARE_ORDER("ordershare/post"),
    SHARE_ORDER_LIST("ordershare/get"),
    SHARE_ORDER_DETAIL("ordershare/view"),
    DELETE_SHARE_ORDER("ordershare/delete"),
    SHARE_ORDER_PRAISE("ordershare/like"),
    SHARE_ORDER_CANCEL_PRAISE("ordershare/unlike"),

    //其他
    CHECK_VERSION("others/checkversion"),   //版本检查
    INDEX_BANNER("others/banner"),

    //首页
    HOME_2("home/get"),

    //七牛
    QI_NIU_GET_TOKEN("qiniu/token"),
    QI_NIU_DELETE_IMG("qiniu/delete"),

    //车生活
    CAR_CARE("carcare/goods"),
    GET_STORE_REGIONS("store/regions"),
    STORE_LIST("store/get"),
    GOODS_DETAIL("goods/view"),
    COUPON_LIST("coupon/get"),  //红包
    GET_CAR_LIFE_LIST("carstation/get"),
    GET_CAR_LIFE_DETAIL("carstation/view"),
    GET_CAR_STATION_IMAGES("carstation/travelbanner"),
    GET_TRAVEL_BUTTON("carstation/travelbutton"),
    GET_CAR_LIFE_TYPE_LIST("carstation/list"),
    SIGN_UP_TRAVEL("carstation/post"),
    /**
     * Shares its constant name with WAP.LIMIT_BUY_GOODS, but the two are separate enum types with
     * different paths and different bases.
     */
    LIMIT_BUY_GOODS("goods/goodsinfo"),
    SUBMIT_ORDER("order/post"),

    //违章查询
    PECCANCY_QUERY_RESULT("wzcx/query"),
    PECCANCY_QUERY_CITIES("wzcx/citys"),

    //金币
    GET_MY_GOLD_COIN_HISTORY("gold/get"),
    GET_MY_GOLD_COIN_NUM("gold/count"),
    GET_GOLD_COIN_UNIT("gold/rules"),


    //轮胎
    TIRE_PARAMETERS("tire/parameters"),
    TIRE_LIST("tire/get"),
    GET_BIND_STORE("bindstore/get"),

    //支付
    UNION_PAY_TN("unionpay/tn"),

    //邀请下载相关
    INVITE_DOWN_ACCOUNT("invitedown/account"),
    INVITE_DOWN_INVITE_CODE("invitedown/invitecode"),
    INVITE_DOWN_CASH_ORDER("invitedown/cashorder"),
    INVITE_DOWN_CASH_ORDER_LIST("invitedown/cashorderlist"),
    INVITE_DOWN_INVITE_LIST("invitedown/invitelist"),

    ALIPAY_NOTIFY_URL("alipay/notify"),

    //车险相关接口
    CAR_INSURANCE("insurance/items"),
    CAR_INSURANCE_QUOTE("insurance/quote"),
    CAR_INSURANCE_ORDER("insurance/order"),
    INSURANCE_ORDER_LIST("insurance/orderlist"),
    CAR_INSURANCE_ORDER_UPDATE("insurance/orderupdate"),
    CAR_INSURANCE_PAY_ORDER("insurance/unionpaytn"),
    INSURANCE_INS_CITYS("insurance/inscitys"),
    /**
     * The lone semicolon closes the constant list; new entries go above it, each ending with a
     * comma.
     */
    ;

    /**
     * Path below the v2/ segment, with no leading slash; only the constructor sets it.
     */
    private String act;

    API(String act) {
        this.act = act;
    }

    /**
     * Builds the URL by plain concatenation and adds no separator before v2/, so F.domain must end
     * in a slash. Example: GET_MY_CAR yields the F.domain value followed by v2/usercar/get.
     */
    public String getUrl() {
        return F.domain + "v2/" + act;
    }
}
