/*
 * Starts payments through three channels and routes each outcome into paySucceed, payFailed or
 * payCanceled. Alipay runs PayTask on a worker thread and posts the parsed status back with
 * runOnUiThread. WeChat sends a signed PayReq and waits for the WECHAT_PAY broadcast, which the
 * receiver registered in onCreate and removed in onDestroy acts on only while mIsWechatPaying is
 * set. UnionPay takes two steps: payByUnionPay stores the order number and amount, initParams puts
 * them into the UNION_PAY_TN request, disposeResult starts the payment with the returned tn, and
 * onActivityResult reads the outcome.
 */
package com.dornedor.aroundcar.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.alipay.sdk.app.PayTask;
import com.dornedor.aroundcar.Manifest;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Action;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.constants.WAP;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.pay.alipay.Keys;
import com.dornedor.aroundcar.pay.wxpay.Constants;
import com.dornedor.aroundcar.result.ResultGetTn;
import com.dornedor.common.util.Arith;
import com.dornedor.common.util.EncryptUtil;
import com.dornedor.common.util.NumberParser;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

/**
 * 支付基类：支付宝、微信支付、银联支付。每个结果都落在 paySucceed、payFailed 或 payCanceled，
 * 默认只提示，子类可覆盖。
 */
public abstract class PayBaseActivity extends DataLoadActivity {

    /**
     * Alipay resultStatus values that map to success and cancel; any other status, or none at all,
     * counts as a failure.
     */
    private static final String ALIPAY_SUCCEED = "9000";
    private static final String ALIPAY_CANCELED = "6001";

    /**
     * Compared case-insensitively with the pay_result extra in onActivityResult; any other value,
     * null included, counts as a failure.
     */
    private static final String UNION_PAY_SUCCEED = "success";
    private static final String UNION_PAY_CANCEL = "cancel";

    private IWXAPI mWxApi;
    /** 本页面发起了微信支付，正等待结果 */
    private boolean mIsWechatPaying;
    /**
     * Set by payByUnionPay and read by initParams when the tn request is built, so both must be
     * filled before loadData runs; the amount is in fen.
     */
    private String mUnionOrderNo;
    private String mUnionTxnAmt;

    /**
     * 微信支付的结果由 WXPayEntryActivity 以广播送回
     */
    private BroadcastReceiver mWechatPayReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every pay screen alive hears the broadcast; only the one that paid answers it.
            if (!mIsWechatPaying) {
                return;
            }
            // Cleared before dispatching, so a second broadcast for the same payment finds the
            // flag false and is ignored.
            mIsWechatPaying = false;
            // When the extra is missing the code defaults to ERR_COMM, which falls through to
            // payFailed.
            int errCode = intent.getIntExtra(Key.WECHAT_PAY_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            if (errCode == BaseResp.ErrCode.ERR_OK) {
                paySucceed();
            } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                payCanceled();
            } else {
                payFailed();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The API object and the receiver are set up before super.onCreate runs, so both exist
        // before the base class starts its own setup.
        mWxApi = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        mWxApi.registerApp(Constants.APP_ID);
        IntentFilter filter = new IntentFilter(Action.WECHAT_PAY);
        // From API 33 on, the receiver is registered as not exported; below that, only senders
        // holding the app's WECHAT_PAY permission can reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mWechatPayReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mWechatPayReceiver, filter, Manifest.permission.WECHAT_PAY, null);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; each screen registers exactly one receiver, so
        // each unregisters exactly one.
        unregisterReceiver(mWechatPayReceiver);
        super.onDestroy();
    }

    /**
     * 支付宝支付，price 以元为单位
     */
    protected void payByAlipay(String subject, String body, String price, String orderNo) {
        // Keys.RSA_PRIVATE holds no key here, so the order info goes unsigned.
        final String orderInfo = "partner=\"" + Keys.PARTNER + "\""
                + "&seller_id=\"" + Keys.SELLER + "\""
                + "&out_trade_no=\"" + orderNo + "\""
                + "&subject=\"" + subject + "\""
                + "&body=\"" + body + "\""
                + "&total_fee=\"" + price + "\""
                + "&notify_url=\"" + API.ALIPAY_NOTIFY_URL.getUrl() + "\""
                + "&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\""
                + "&_input_charset=\"utf-8\""
                + "&it_b_pay=\"30m\"";
        new Thread(new Runnable() {

            @Override
            public void run() {
                // pay() returns the result string only once the payment flow ends, which is why it
                // runs on its own thread and the outcome is posted back with runOnUiThread.
                final String result = new PayTask(PayBaseActivity.this).pay(orderInfo);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // A null result or a string with no resultStatus part gives a null status,
                        // which matches neither constant and ends in payFailed.
                        String status = getAlipayResultStatus(result);
                        if (ALIPAY_SUCCEED.equals(status)) {
                            paySucceed();
                        } else if (ALIPAY_CANCELED.equals(status)) {
                            payCanceled();
                        } else {
                            payFailed();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 从 "resultStatus={9000};memo={...};result={...}" 中取出 resultStatus
     */
    private String getAlipayResultStatus(String result) {
        if (result == null) {
            return null;
        }
        // Example: "resultStatus={9000};memo={};result={...}" splits on ';', the first part
        // matches, and the substring between "resultStatus={" and the closing brace gives "9000".
        for (String part : result.split(";")) {
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                return part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
        return null;
    }

    /**
     * 微信支付，price 以元为单位；结果见 mWechatPayReceiver
     */
    protected void payByWechat(String name, String orderNo, String price) {
        // Without the WeChat app installed, nothing is sent: the user gets a toast and payFailed
        // fires at once.
        if (!mWxApi.isWXAppInstalled()) {
            showToast(R.string.wechat_not_installed);
            payFailed();
            return;
        }
        // Yuan to fen: "12.5" gives 12.5 × 100 = 1250 and then "1250"; the int cast drops any
        // fraction of a fen, so "0.015" gives 1.
        String totalFee = (int) Arith.mul(NumberParser.parseDouble(price), 100) + "";
        // WeChat's order service can't be reached from the app, so the request carries the order
        // itself: body, order number, fee in fen and the notify URL.
        String orderPackage = "body=" + name + "&notify_url=" + WAP.WXPAY_NOTIFY_URL.getUrl()
                + "&out_trade_no=" + orderNo + "&total_fee=" + totalFee;
        PayReq req = new PayReq();
        req.appId = Constants.APP_ID;
        req.partnerId = Constants.MCH_ID;
        req.prepayId = orderNo;
        req.packageValue = orderPackage;
        // The nonce hashes the order number together with nanoTime, so two requests for the same
        // order differ; the timestamp is in whole seconds.
        req.nonceStr = EncryptUtil.md5(orderNo + System.nanoTime());
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // 参数按名称排序后加上 key 做 MD5，转大写
        String signText = "appid=" + req.appId + "&noncestr=" + req.nonceStr
                + "&package=" + req.packageValue + "&partnerid=" + req.partnerId
                + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
                + "&key=" + Constants.API_KEY;
        req.sign = EncryptUtil.md5(signText).toUpperCase();
        // sendReq reports whether the request was handed to WeChat; only then does the screen wait
        // for the broadcast, and otherwise it fails at once.
        mIsWechatPaying = mWxApi.sendReq(req);
        if (!mIsWechatPaying) {
            payFailed();
        }
    }

    /**
     * 银联支付：先向服务器取交易流水号(tn)，再以它启动支付
     */
    protected void payByUnionPay(String price, String orderNo) {
        // Example: price "30" and order "A1" store "A1" and "3000" here, and initParams then sends
        // them as orderNo and txnAmt.
        mUnionOrderNo = orderNo;
        // 元转为分
        mUnionTxnAmt = (int) Arith.mul(NumberParser.parseDouble(price), 100) + "";
        loadData(API.UNION_PAY_TN, true);
    }

    /**
     * 以交易流水号启动银联支付，结果回到 onActivityResult
     */
    protected void startPay(String tn) {
        UPPayAssistEx.startPay(this, tn);
    }

    @Override
    protected void initParams(MParam param) {
        super.initParams(param);
        switch (param.getApi()) {
            case UNION_PAY_TN:
                param.addParam("orderNo", mUnionOrderNo);
                param.addParam("txnAmt", mUnionTxnAmt);
                break;
            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        super.disposeResult(api, response);
        switch (api) {
            case UNION_PAY_TN:
                // A null response or an unsuccessful result ends in payFailed; the server's
                // message is shown only when a result could be parsed.
                ResultGetTn result = response == null ? null : fromJson(response, ResultGetTn.class);
                if (result != null && result.isSuccess()) {
                    startPay(result.getTn());
                } else {
                    if (result != null) {
                        showToast(result.getMsg());
                    }
                    payFailed();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying UnionPay's request code and extras are handled; any other result,
        // or one without extras, triggers no pay callback.
        if (requestCode == UPPayAssistEx.REQUEST_CODE && data != null && data.getExtras() != null) {
            String payResult = data.getExtras().getString("pay_result");
            if (UNION_PAY_SUCCEED.equalsIgnoreCase(payResult)) {
                paySucceed();
            } else if (UNION_PAY_CANCEL.equalsIgnoreCase(payResult)) {
                payCanceled();
            } else {
                payFailed();
            }
        }
    }

    protected void paySucceed() {
        showToast(R.string.pay_succeed);
    }

    protected void payFailed() {
        showToast(R.string.pay_failed);
    }

    protected void payCanceled() {
        showToast(R.string.pay_canceled);
    }
}
