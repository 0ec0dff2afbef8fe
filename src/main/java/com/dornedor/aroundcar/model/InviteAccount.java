/*
 * Groups invited users into three counts, each paired with a message string, and sums the counts
 * into a total.
 */
package com.dornedor.aroundcar.model;

/**
 * 邀请的用户统计
 */

public class InviteAccount {

    /**
     * 已领取人数
     */
    private int cashNum;

    /**
     * Each Msg field is a separate text value with its own setter, and nothing here derives it
     * from the matching count.
     */
    private String cashNumMsg;

    /**
     * 提现中人数
     */
    private int cashingNum;

    private String cashingNumMsg;

    /**
     * 未领取人数
     */
    private int waitNum;

    private String waitNumMsg;

    public int getCashNum() {
        return cashNum;
    }

    public void setCashNum(int cashNum) {
        this.cashNum = cashNum;
    }

    public String getCashNumMsg() {
        return cashNumMsg;
    }

    public void setCashNumMsg(String cashNumMsg) {
        this.cashNumMsg = cashNumMsg;
    }

    public int getCashingNum() {
        return cashingNum;
    }

    public void setCashingNum(int cashingNum) {
        this.cashingNum = cashingNum;
    }

    public String getCashingNumMsg() {
        return cashingNumMsg;
    }

    public void setCashingNumMsg(String cashingNumMsg) {
        this.cashingNumMsg = cashingNumMsg;
    }

    public int getWaitNum() {
        return waitNum;
    }

    public void setWaitNum(int waitNum) {
        this.waitNum = waitNum;
    }

    public String getWaitNumMsg() {
        return waitNumMsg;
    }

    public void setWaitNumMsg(String waitNumMsg) {
        this.waitNumMsg = waitNumMsg;
    }

    /**
     * The total is recomputed from the three counts on each call, so it reflects the latest setter
     * values. For example, 2 claimed, 1 withdrawing and 3 unclaimed give 6.
     */
    public int getAmount() {
        return cashNum + cashingNum + waitNum;
    }
}
