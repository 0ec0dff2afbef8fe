/*
 * Contract that receives string data and answers through a CallBackFunction.
 */
package com.dornedor.common.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
