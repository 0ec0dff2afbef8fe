package com.dornedor.aroundcar.model;

import com.google.gson.annotations.SerializedName;

/**
 * One line of the coin history: either coins gained (income) or coins spent (coast).
 */
public class CoinRecord {
    private String remark;
    @SerializedName("create_time")
    private String createTime;
    private int income;
    private int coast;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getIncome() {
        return income;
    }

    public int getCoast() {
        return coast;
    }
}
