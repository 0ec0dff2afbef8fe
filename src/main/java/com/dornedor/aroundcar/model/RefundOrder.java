/*
 * Gson-mapped refund request for an order, with its number, time, reason, amount, status code and
 * returned goods. The STATUS constants list the codes that stat can take, running from 60 to 100
 * in ten-point steps as the refund advances, with 0 meaning no refund.
 */
package com.dornedor.aroundcar.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RefundOrder {
    public static final int STATUS_NONE = 0;
    public static final int STATUS_TO_VERIFY = 60;  // 申请退款
    public static final int STATUS_TO_DELIVERY_BACK = 70;  // 商家审核通过
    public static final int STATUS_TO_RECEIVE = 80;  // 买家退货
    public static final int STATUS_TO_REFUND = 90;  // 商家确认收货
    public static final int STATUS_FINISHED = 100;  // 退款完成

    @SerializedName("t_no")
    private String refundOrderSn;
    @SerializedName("created")
    private long refundTime;
    @SerializedName("custom_expalin")
    private String refundReason;
    @SerializedName("back_amount")
    private String refundAmount;
    @SerializedName("stat")
    private int refundStatus;

    @SerializedName("goods")
    private List<OrderDetailGoods> goodsList;

    public long getRefundTime() {
        return refundTime;
    }

    public List<OrderDetailGoods> getGoodsList() {
        return goodsList;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public String getRefundOrderSn() {
        return refundOrderSn;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public int getRefundStatus() {
        return refundStatus;
    }
}
