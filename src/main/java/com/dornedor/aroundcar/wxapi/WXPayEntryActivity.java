/*
 * Receives the result of a WeChat payment through the SDK and relays it inside the app. onCreate,
 * or onNewIntent for a later intent, hands the intent to the API, which calls onResp with the
 * result. onResp sends the error code and error text as an Action.WECHAT_PAY broadcast, then
 * closes the activity. An intent the API does not handle closes the activity at once.
 */
package com.dornedor.aroundcar.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dornedor.aroundcar.constants.Action;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.pay.wxpay.Constants;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果的入口：把结果以 Action.WECHAT_PAY 广播给发起支付的页面后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field because onNewIntent reuses the same API object for later intents.
        mApi = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        if (!mApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent() then returns this newest intent and not the one that first started the
        // activity.
        setIntent(intent);
        if (!mApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent(Action.WECHAT_PAY);
        // Limits delivery of the broadcast to receivers inside this app's package.
        intent.setPackage(getPackageName());
        intent.putExtra(Key.WECHAT_PAY_ERR_CODE, resp.errCode);
        intent.putExtra(Key.WECHAT_PAY_ERR_STR, resp.errStr);
        sendBroadcast(intent);
        // The activity only relays the result, so it closes as soon as the broadcast is sent.
        finish();
    }
}
