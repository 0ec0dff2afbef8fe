package com.tencent.mm.sdk.modelpay;

/**
 * Stand-in for the WeChat SDK (billing: WeChat is not on this device): a payment request, filled
 * in from the order that the merchant's server prepared.
 */
public class PayReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
