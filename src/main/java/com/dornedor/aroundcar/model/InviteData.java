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

    public String getInviteAmount() {
        return inviteAmount;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getQrcode() {
        return qrcode;
    }

    public String getExplain() {
        return explain;
    }

    public ShareData getShare() {
        return share;
    }
}
