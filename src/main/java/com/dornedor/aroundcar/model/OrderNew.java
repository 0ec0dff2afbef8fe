package com.dornedor.aroundcar.model;

import com.google.gson.annotations.SerializedName;

/**
 * The order the server made from a submit: its number and the price to pay.
 */
public class OrderNew {
    @SerializedName("order_sn")
    private String orderNumber;
    @SerializedName("order_amount")
    private String orderPrice;

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getOrderPrice() {
        return orderPrice;
    }
}
