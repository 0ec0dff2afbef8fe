package com.qiniu.android.http;

/**
 * Stand-in for the Qiniu upload SDK (its cloud can't be reached from here): how an upload ended.
 */
public class ResponseInfo {

    private final int mStatusCode;
    private final String mError;

    public ResponseInfo(int statusCode, String error) {
        mStatusCode = statusCode;
        mError = error;
    }

    public boolean isOK() {
        return mStatusCode == 200;
    }

    @Override
    public String toString() {
        return "ResponseInfo{status=" + mStatusCode + ", error=" + mError + "}";
    }
}
