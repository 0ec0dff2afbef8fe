package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK (billing: WeChat is not on this device): the answer to a request,
 * errCode 0 for success.
 */
public class BaseResp {

    public static class ErrCode {
        public static final int ERR_OK = 0;
        public static final int ERR_COMM = -1;
        public static final int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;
}
