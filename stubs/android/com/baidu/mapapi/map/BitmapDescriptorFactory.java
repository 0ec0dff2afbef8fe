package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK (a map renderer): makes marker icons. Needs no context, so it
 * can run in field initialisers.
 */
public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
