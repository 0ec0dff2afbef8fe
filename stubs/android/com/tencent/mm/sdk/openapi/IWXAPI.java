package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat SDK (billing: WeChat is not on this device): the app's handle on
 * WeChat, made by WXAPIFactory.
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** False when WeChat can't take the request. */
    boolean sendReq(PayReq req);

    /** Hands an answer that WeChat sent to the app's entry activity to the handler. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
