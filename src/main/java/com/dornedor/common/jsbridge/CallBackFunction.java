/*
 * Receives one string of response data through onCallBack.
 */
package com.dornedor.common.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
