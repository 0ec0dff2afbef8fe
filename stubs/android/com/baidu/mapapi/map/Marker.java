package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK (a map renderer): a marker on a BaiduMap, with the extra info its
 * owner attached.
 */
public class Marker {

    private final BaiduMap mMap;
    final LatLng mPosition;
    final int mZIndex;
    BitmapDescriptor mIcon;
    private Bundle mExtraInfo;

    Marker(BaiduMap map, LatLng position, BitmapDescriptor icon, int zIndex) {
        mMap = map;
        mPosition = position;
        mIcon = icon;
        mZIndex = zIndex;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
        mMap.refresh();
    }

    public void setExtraInfo(Bundle extraInfo) {
        mExtraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return mExtraInfo;
    }
}
