/*
 * Carries one car order as decoded from JSON by Gson, whose @SerializedName keys map the server's
 * snake_case fields onto these members. The nested car_info and store_info objects are decoded
 * into CarInfo and ServiceShop. Most values are read-only after decoding. Only the three
 * gold-related strings also have setters, so they alone can be changed in place.
 */
package com.dornedor.aroundcar.model;

import com.google.gson.annotations.SerializedName;

public class CarOrderDetail {

    @SerializedName("order_no")
    private String orderNumber;

    /**
     * Order and pay times are kept as raw longs with no unit or time zone conversion here, so
     * callers must format them themselves.
     */
    @SerializedName("order_time")
    private long orderTime;

    @SerializedName("pay_time")
    private long payTime;

    @SerializedName("car_info")
    private CarInfo carInfo;

    @SerializedName("store_info")
    private ServiceShop storeInfo;

    /**
     * Status, refund and comment states are plain ints passed through unchanged, and no constants
     * here give their meaning.
     */
    @SerializedName("status")
    private int orderStatus;

    @SerializedName("amount")
    private String orderAmount;

    @SerializedName("color")
    private String carColor;

    @SerializedName("return_order_stat")
    private int refundStatus;

    @SerializedName("comment_status")
    private int evaluateStatus;

    @SerializedName("car_comment_status")
    private int evaluateCarStatus;

    @SerializedName("store_comment_status")
    private int evaluateServiceStatus;

    @SerializedName("payment_id")
    private int payTypeId;

    @SerializedName("payment_name")
    private String payTypeName;

    /**
     * Gold amounts stay as strings exactly as received, so any arithmetic needs parsing by the
     * caller.
     */
    @SerializedName("get_gold")
    private String getGold;

    @SerializedName("use_gold")
    private String useGold;

    @SerializedName("gold_units")
    private String goldUnits;

    public String getOrderNumber() {
        return orderNumber;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public long getPayTime() {
        return payTime;
    }

    public String getCarColor() {
        return carColor;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public CarInfo getCarInfo() {
        return carInfo;
    }

    public ServiceShop getStoreInfo() {
        return storeInfo;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public int getEvaluateStatus() {
        return evaluateStatus;
    }

    public int getEvaluateCarStatus() {
        return evaluateCarStatus;
    }

    public int getEvaluateServiceStatus() {
        return evaluateServiceStatus;
    }

    public int getPayTypeId() {
        return payTypeId;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    /**
     * The getter is named getGetGold because the field itself is called getGold.
     */
    public String getGetGold() {
        return getGold;
    }

    public void setGetGold(String getGold) {
        this.getGold = getGold;
    }

    public String getUseGold() {
        return useGold;
    }

    public void setUseGold(String useGold) {
        this.useGold = useGold;
    }

    public String getGoldUnits() {
        return goldUnits;
    }

    public void setGoldUnits(String goldUnits) {
        this.goldUnits = goldUnits;
    }


}
