package com.dornedor.aroundcar.model;

import com.google.gson.annotations.SerializedName;

/**
 * The user's invite page: own code and QR code, how many friends joined and what they brought,
 * the rules text and what to share.
 */
public class InviteData {
    @SerializedName("invite_num")
    private int inviteNum;
    @SerializedName("invite_amount")
    private String inviteAmount;
    @SerializedName("invite_code")
    private String inviteCode;
    private String qrcode;
    private String explain;
    private ShareData share;

    public int getInviteNum() {
        return inviteNum;
    }

    public void setInviteNum(int inviteNum) {
        this.inviteNum = inviteNum;
    }

    public String getInviteAmount() {
        return inviteAmount;
    }

    public void setInviteAmount(String inviteAmount) {
        this.inviteAmount = inviteAmount;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public ShareData getShare() {
        return share;
    }

    public void setShare(ShareData share) {
        this.share = share;
    }
}
