package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat SDK (billing: WeChat is not on this device). WeChat counts as not
 * installed: isWXAppInstalled() is false, sendReq() refuses and nothing is paid. Only a test's own
 * call to setNextAnswerForTest makes WeChat count as installed for the next payment: sendReq()
 * then starts the app's entry activity (the app's package + ".wxapi.WXPayEntryActivity") with that
 * answer, which handleIntent() passes to the activity's IWXAPIEventHandler.
 */
public class WXAPIFactory {

    private static final String EXTRA_ERR_CODE = "stub_wx_err_code";
    private static final String EXTRA_ERR_STR = "stub_wx_err_str";

    private static Integer sNextErrCode;
    private static String sNextErrStr;

    /** For tests only: the answer to the next payment, once. */
    public static synchronized void setNextAnswerForTest(int errCode, String errStr) {
        sNextErrCode = errCode;
        sNextErrStr = errStr;
    }

    private static synchronized boolean hasNextAnswer() {
        return sNextErrCode != null;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context.getApplicationContext());
    }

    private static class StandInApi implements IWXAPI {

        private final Context mContext;

        StandInApi(Context context) {
            mContext = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return hasNextAnswer();
        }

        @Override
        public boolean isWXAppInstalled() {
            return hasNextAnswer();
        }

        @Override
        public boolean sendReq(PayReq req) {
            Intent intent;
            synchronized (WXAPIFactory.class) {
                if (sNextErrCode == null) {
                    return false;
                }
                intent = new Intent().setClassName(mContext,
                        mContext.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(EXTRA_ERR_CODE, sNextErrCode.intValue())
                        .putExtra(EXTRA_ERR_STR, sNextErrStr);
                sNextErrCode = null;
                sNextErrStr = null;
            }
            mContext.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResp resp = new BaseResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            handler.onResp(resp);
            return true;
        }
    }
}
