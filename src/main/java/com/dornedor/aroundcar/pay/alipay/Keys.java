/*
 * Static strings for Alipay: seller and partner IDs plus an RSA private key and an RSA public key,
 * all compile-time constants referenced by name.
 */
package com.dornedor.aroundcar.pay.alipay;

/**
 * 这个类存放着支付宝需要的关键信息
 */
public class Keys {

    public static final String SELLER = "YOUR_ALIPAY_PARTNER_ID";

    public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";

    public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";

    // 支付宝的公钥
    public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
}
