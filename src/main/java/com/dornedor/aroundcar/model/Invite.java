package com.dornedor.aroundcar.model;

import com.google.gson.annotations.SerializedName;

/**
 * One invited friend and the reward the invite brought, as the invite record lists it.
 */
public class Invite {
    @SerializedName("user_name")
    private String userName;
    private String amount;
    @SerializedName("create_time")
    private String createTime;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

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
}
