package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK (a map renderer): the map of a MapView. It keeps the markers,
 * the device's position, the marker-click listener, the shown info window and the map status,
 * and has its MapView show them.
 */
public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mMapView;
    private List<Marker> mMarkers = new ArrayList<Marker>();
    private InfoWindow mInfoWindow;
    private OnMarkerClickListener mOnMarkerClickListener;
    private boolean mMyLocationEnabled;
    private MyLocationConfiguration mMyLocationConfiguration;
    private MyLocationData mMyLocationData;
    private LatLng mTarget;
    private float mZoom;

    BaiduMap(MapView mapView) {
        mMapView = mapView;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.mTarget != null) {
            mTarget = update.mTarget;
        }
        mZoom = update.mZoom;
    }

    /** The stand-in draws no animation: the status changes at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        refresh();
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        mMyLocationConfiguration = configuration;
    }

    public void setMyLocationData(MyLocationData data) {
        mMyLocationData = data;
        refresh();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public Marker addOverlay(OverlayOptions options) {
        Marker marker = options.newMarker(this);
        mMarkers.add(marker);
        refresh();
        return marker;
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        mInfoWindow = infoWindow;
        refresh();
    }

    /** Removes the markers and the info window. */
    public void clear() {
        mMarkers.clear();
        mInfoWindow = null;
        refresh();
    }

    List<Marker> getMarkers() {
        return mMarkers;
    }

    InfoWindow getInfoWindow() {
        return mInfoWindow;
    }

    /** The device's position while my-location is enabled, else null. */
    MyLocationData getShownLocation() {
        return mMyLocationEnabled ? mMyLocationData : null;
    }

    void clickMarker(Marker marker) {
        if (mOnMarkerClickListener != null) {
            mOnMarkerClickListener.onMarkerClick(marker);
        }
    }

    void refresh() {
        mMapView.show();
    }
}
