/*
 * Represents one order from the server, as Gson fills it: identifiers, amounts as strings, status
 * codes, the ordered goods and an optional store. Public constants name the integer status and
 * payment codes, the origin tags that mark how an order was started, and the action tags for later
 * operations on an order. The PayType enum attaches display names to two of the payment codes.
 */
package com.dornedor.aroundcar.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Order {
    /**
     * The status values rise in the order to-pay 11, to-deliver 20, to-receive 30 and finished 40.
     * Cancelled is 0 and deleted is -11, so a range test such as "status > 0" excludes both.
     */
    public static final int STATUS_TO_PAY = 11;
    public static final int STATUS_TO_DELIVERY = 20;// 去发货
    public static final int STATUS_TO_RECEIVE = 30;
    public static final int STATUS_ORDER_FINISHED = 40;// 订单完成
    public static final int STATUS_ORDER_CANCELED = 0; // 订单取消
    public static final int STATUS_ORDER_DELETED = -11; // 订单被删除
    /**
     * These codes are compared with payTypeId, which comes from JSON key "payment_id". Only the
     * first two also appear in PayType.
     */
    public static final int PAY_TYPE_ALIPAY = 1;
    public static final int PAY_TYPE_WECHAT = 2;
    public static final int PAY_TYPE_UNION_PAY = 3;
    /**
     * The origin tags are plain string keys. Only the shopping-cart tag has a value that differs
     * from its constant name ("ORDER_FROM_CART").
     */
    public static final String ORDER_FROM_SHOPPING_CART = "ORDER_FROM_CART"; // 来自购物车的订单
    public static final String ORDER_FROM_BUY_NOW = "ORDER_FROM_BUY_NOW";
    public static final String ORDER_FROM_4S_CAR_CARE = "ORDER_FROM_4S_CAR_CARE";
    public static final String ORDER_FROM_REPAIR_CAR_CARE = "ORDER_FROM_REPAIR_CAR_CARE";
    // 订单操作动作
    public static final String ACTION_TYPE_ORDER_CONFIRM = "ACTION_TYPE_ORDER_CONFIRM"; // "确认收货"操作
    public static final String ACTION_TYPE_ORDER_CANCEL = "ACTION_TYPE_ORDER_CANCEL"; // 取消操作
    public static final String ACTION_TYPE_ORDER_DELETE = "ACTION_TYPE_ORDER_DELETE"; // 删除操作
    /**
     * The string value "ACTION_TYPE_RETURN_ORDER" differs from the constant's name. Code that
     * matches on the value must use that text, and the same applies to the goods refund tag below.
     */
    public static final String ACTION_TYPE_ORDER_REFUND = "ACTION_TYPE_RETURN_ORDER"; // 退换货（订单)
    public static final String ACTION_TYPE_GOODS_REFUND = "ACTION_TYPE_RETURN_GOODS"; // 退换货（商品）
    public static final String ACTION_TYPE_INPUT_EXPRESS_INFO = "ACTION_TYPE_INPUT_EXPRESS_INFO"; // 输入物流信息
    // 是否已评论
    public static final int EVALUATE_STATUS_FALSE = 0;
    public static final int EVALUATE_STATUS_TRUE = 1;
    @SerializedName("order_id")
    private String orderId;
    @SerializedName("order_sn")
    private String orderNumber;
    @SerializedName("goods_amount")
    private String goodsAmount;
    private String discount;
    @SerializedName("order_amount")
    private String orderAmount;
    @SerializedName("add_time")
    private long orderTime;
    @SerializedName("status")
    private int orderStatus;
    @SerializedName("evaluation_status")
    private int evaluateStatus;
    @SerializedName("goods")
    private List<OrderDetailGoods> goodsList;
    /**
     * No setter exists for storeInfo, so it is set only by deserialisation. It stays null when the
     * JSON has no store_info.
     */
    @SerializedName("store_info")
    private ServiceShop storeInfo;
    @SerializedName("payment_id")
    private int payTypeId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getGoodsAmount() {
        return goodsAmount;
    }

    public void setGoodsAmount(String goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public int getEvaluateStatus() {
        return evaluateStatus;
    }

    public void setEvaluateStatus(int evaluateStatus) {
        this.evaluateStatus = evaluateStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public List<OrderDetailGoods> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<OrderDetailGoods> goodsList) {
        this.goodsList = goodsList;
    }

    public ServiceShop getStoreInfo() {
        return storeInfo;
    }

    /**
     * Each entry pairs a payment code with a display label. Only the label is exposed; the code is
     * stored but has no getter.
     */
    public enum PayType {
        ALI_PAY(PAY_TYPE_ALIPAY, "支付宝支付"),
        WE_CHAT(PAY_TYPE_WECHAT, "微信支付");
        private int type;
        private String name;

        PayType(int type, String name) {
            this.type = type;
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public int getPayTypeId() {
        return payTypeId;
    }

    /**
     * True only when store_info was present in the JSON, so callers can check this before using
     * getStoreInfo.
     */
    public boolean hasServiceShop() {
        return storeInfo != null;
    }

}
