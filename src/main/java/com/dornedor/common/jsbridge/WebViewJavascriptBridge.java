/*
 * Sends string data, optionally with a callback for any response.
 */
package com.dornedor.common.jsbridge;

public interface WebViewJavascriptBridge {

    public void send(String data);

    public void send(String data, CallBackFunction responseCallback);

}
