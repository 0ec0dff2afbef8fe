/*
 * Holds one withdrawal row as Gson fills it from JSON, with create_time and status_name mapped to
 * camel-case fields; amount and time stay as the strings the server sends.
 */
package com.dornedor.aroundcar.model;

import com.google.gson.annotations.SerializedName;

/**
 * One withdrawal (提现) of invite rewards, as the withdrawal record lists it.
 */
public class CashOrder {
    private String amount;
    @SerializedName("create_time")
    private String createTime;
    /**
     * statusName has no setter, so only deserialization fills it.
     */
    @SerializedName("status_name")
    private String statusName;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getStatusName() {
        return statusName;
    }
}
