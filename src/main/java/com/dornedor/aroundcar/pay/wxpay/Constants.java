/*
 * Holds the WeChat Pay app ID, merchant ID and API key as static constant strings.
 */
package com.dornedor.aroundcar.pay.wxpay;

public class Constants {

    // APP_ID 替换为你的应用从官方网站申请到的合法appId
    public static final String APP_ID = "YOUR_WX_APP_ID";

    // 商户id
    public static final String MCH_ID = "YOUR_WX_MCH_ID";
    // api秘钥
    public static final String API_KEY = "YOUR_WX_API_KEY";
}
