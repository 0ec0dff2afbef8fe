package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK (a map renderer): what BaiduMap.addOverlay draws. Markers are
 * the only overlays the stand-in has.
 */
public abstract class OverlayOptions {

    abstract Marker newMarker(BaiduMap map);
}
