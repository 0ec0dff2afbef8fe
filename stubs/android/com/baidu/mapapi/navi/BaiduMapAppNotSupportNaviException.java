package com.baidu.mapapi.navi;

/**
 * Stand-in for the Baidu map SDK's navigation (the Baidu map app): thrown when the map app can't
 * navigate, as on this device, which has no map app.
 */
public class BaiduMapAppNotSupportNaviException extends Exception {

    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
