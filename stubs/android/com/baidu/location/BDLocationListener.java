package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (a device): hears each fix of a LocationClient.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
