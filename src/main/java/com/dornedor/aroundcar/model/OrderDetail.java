/*
 * Gson-mapped model of one order's detail as returned by the server, with each field bound to a
 * JSON key through @SerializedName or, where none is given, its own field name. Money values stay
 * as strings, and the order time is kept as a raw long. Most members are plain getters and
 * setters. A few derive display values: the joined address, a default buyer note, and whether a
 * service shop is attached, which delegates to ServiceShop.
 */
package com.dornedor.aroundcar.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderDetail {
    @SerializedName("payment_id")
    private int payTypeId;
    @SerializedName("payment_name")
    private String payTypeName;
    @SerializedName("send_type")
    private String deliveryType;
    @SerializedName("order_sn")
    private String orderNumber;

    @SerializedName("shipping_name")
    private String shippingName;
    private String consignee;
    @SerializedName("phone_mob")
    private String phoneNumber;
    @SerializedName("region_name")
    private String regionAddress;
    @SerializedName("address")
    private String streetAddress;
    @SerializedName("postscript")
    private String postscript;    // 买家留言

    /**
     * Money fields stay as the server's strings, so callers must parse them before doing any
     * arithmetic.
     */
    @SerializedName("order_amount")
    private String orderAmount;
    @SerializedName("goods_amount")
    private String goodsAmount;
    @SerializedName("discount")
    private String discount;
    @SerializedName("book_time")
    private String bookTime;
    /**
     * Raw value of "add_time" as a long; no unit conversion is done in this class.
     */
    @SerializedName("add_time")
    private long orderTime;

    @SerializedName("store_info")
    private ServiceShop serviceShop;
    @SerializedName("goods_list")
    private List<OrderDetailGoods> goodsList;
    /**
     * Mapped from the JSON key "status" by field name; there is no setter, so only deserialization
     * fills it.
     */
    private int status;

    @SerializedName("gongshifei")
    private String hourlyWage;  // 工时费
    @SerializedName("invoice_company")
    private String deliveryCompany;  // 物流公司
    @SerializedName("invoice_no")
    private String deliveryNumber;  // 物流单号

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getRegionAddress() {
        return regionAddress;
    }

    public void setRegionAddress(String regionAddress) {
        this.regionAddress = regionAddress;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    /**
     * Joins region and street with no separator, for example region "AB" and street "12" give
     * "AB12".
     */
    public String getWholeAddress() {
        return regionAddress + streetAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getShippingName() {
        return shippingName;
    }

    public void setShippingName(String shippingName) {
        this.shippingName = shippingName;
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

    public ServiceShop getServiceShop() {
        return serviceShop;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public String getDeliveryCompany() {
        return deliveryCompany;
    }

    public String getDeliveryNumber() {
        return deliveryNumber;
    }

    public List<OrderDetailGoods> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<OrderDetailGoods> goodsList) {
        this.goodsList = goodsList;
    }

    public int getStatus() {
        return status;
    }

    public String getBookTime() {
        return bookTime;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public int getPayTypeId() {
        return payTypeId;
    }

    /**
     * True only when store_info was present and the nested shop reports an id, so a store object
     * without an id still counts as no shop.
     */
    public boolean hasServiceShop() {
        return serviceShop != null && serviceShop.hasServiceShop();
    }

    public String getHourlyWage() {
        return hourlyWage;
    }

    /**
     * An empty or null note is replaced with "无", so callers always get text to display.
     */
    public String getPostscript() {
        return TextUtils.isEmpty(postscript) ? "无" : postscript;
    }

    public void setPostscript(String postscript) {
        this.postscript = postscript;
    }

    public void setHourlyWage(String hourlyWage) {
        this.hourlyWage = hourlyWage;
    }
}
