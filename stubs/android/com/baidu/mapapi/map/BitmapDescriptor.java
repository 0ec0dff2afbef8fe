package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK (a map renderer): a marker icon, kept as its drawable resource.
 */
public class BitmapDescriptor {

    final int mResId;

    BitmapDescriptor(int resId) {
        mResId = resId;
    }

    /** The stand-in holds no bitmap, so there is nothing to free. */
    public void recycle() {
    }
}
