package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK (a map renderer): how the map draws the device's position.
 */
public class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL
    }

    final LocationMode mMode;
    final boolean mEnableDirection;
    final BitmapDescriptor mIcon;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor icon) {
        mMode = mode;
        mEnableDirection = enableDirection;
        mIcon = icon;
    }
}
