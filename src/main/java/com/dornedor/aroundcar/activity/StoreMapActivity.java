/*
 * Plots a list of stores on a Baidu map and tracks the device's location. init reads the store
 * list and car-shop flag, sets up the map with its location layer and starts a LocationClient that
 * reports to onReceiveLocation about once a second. The first fix, or the first one after the
 * relocate button re-arms isFirstLoc, records the current position and street, redraws one marker
 * per store and pans to the first store. Tapping a marker highlights it, zooms in and shows an
 * info window built from the store and the recorded position; lifecycle callbacks forward to the
 * MapView and release the client and marker bitmaps.
 */
package com.dornedor.aroundcar.activity;

import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.dialog.StoreDetailDialog;
import com.dornedor.aroundcar.model.Store;
import com.dornedor.aroundcar.view.StoreDetailInfoWindow;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class StoreMapActivity extends DataLoadActivity implements View.OnClickListener, BDLocationListener, BaiduMap.OnMarkerClickListener {

    private BaiduMap mBaiduMap;
    /**
     * Each marker stores its index into this list, so onMarkerClick depends on the list keeping
     * its order while markers are shown.
     */
    private List<Store> mStoreList;
    private MapView mMapView;
    /**
     * Chooses the highlight icon for a tapped marker: the car-shop icon when true, the
     * service-point icon otherwise.
     */
    private boolean mIsCarShop;

    LocationClient mLocClient;
    /**
     * While true, the next location callback records the position and redraws the stores; it
     * starts true and the relocate button sets it back.
     */
    boolean isFirstLoc = true;
    /**
     * Both stay null until the first fix, and onMarkerClick passes whatever they hold to the info
     * window.
     */
    private LatLng mCurrentLatLng;
    private String mCurrentLocationName;

    private MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
    /**
     * Created with the activity and recycled in onDestroy, after the map view is destroyed.
     */
    BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.mipmap.ic_maps_indicator_current_position);
    BitmapDescriptor mStoreMarker = BitmapDescriptorFactory.fromResource(R.mipmap.ic_store_loc);
    BitmapDescriptor mServiceMarker = BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_service_point);
    BitmapDescriptor mCarShopMarker = BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_car_point);

    /**
     * The marker currently highlighted; on the next tap it returns to the plain store icon.
     */
    private Marker mPreviousMarker;

    private StoreDetailDialog dialog;

    private InfoWindow mInfoWindow;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_store_map;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mStoreList = bundle.getParcelableArrayList(Key.STORE_LIST);
            mIsCarShop = bundle.getBoolean(Key.IS_CAR_SHOP);
        }
    }

    private void initView() {
        initMapView();
    }

    private void initMapView() {
        mMapView = (MapView) findViewById(R.id.store_map_bmapView);
        mBaiduMap = mMapView.getMap();
        // Zoom 12 is also used when panning to the first store; a tapped marker zooms closer, to
        // 14.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(12.0f));
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, false, mCurrentMarker));
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Baidu's bd09ll coordinates, the system the map's LatLng values are drawn in.
        option.setCoorType("bd09ll");
        // Requests a fix every 1000 ms, so onReceiveLocation keeps being called after the first
        // fix.
        option.setScanSpan(1000);
        // Asks for address details, which supply the street read in onReceiveLocation.
        option.setAddrType("all");
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    private void setListener() {
        int[] resIds = {R.id.store_map_btn_back, R.id.store_map_btn_relocate};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }

        mBaiduMap.setOnMarkerClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.store_map_btn_back:
                onBackPressed();
                break;
            case R.id.store_map_btn_relocate:
                // Only re-arms the flag: the next callback, about a second later, redraws the
                // markers and pans back to the first store rather than to the user.
                isFirstLoc = true;
                break;
        }
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // mMapView is set in initMapView before the client starts.
        if (bdLocation == null || mMapView == null)
            return;
        // Accuracy 0 and direction 100 are fixed; only latitude and longitude come from the fix.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(0)
                .direction(100).latitude(bdLocation.getLatitude())
                .longitude(bdLocation.getLongitude()).build();
        mBaiduMap.setMyLocationData(locData);
        // Later callbacks only move the location dot; the markers and the saved position stay as
        // they were.
        if (isFirstLoc) {
            isFirstLoc = false;
            isFirstLoc = false;
            mCurrentLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            mCurrentLocationName = bdLocation.getStreet();
            mappingStore2Overlay();
        }
    }

    /**
     * 把门店地址标记在地图上
     */
    private void mappingStore2Overlay() {
        // Clearing first keeps repeated redraws from stacking duplicate markers; with an empty
        // list the map is left with no store markers.
        mBaiduMap.clear();
        if (mStoreList == null || mStoreList.size() == 0)
            return;
        for (int i = 0; i < mStoreList.size(); i++) {
            addOverlayAt(mStoreList.get(i), i);
        }
        move2FirstStoreLocation();
    }

    private void addOverlayAt(Store store, int position) {
        LatLng ll = new LatLng(store.getLatitude(), store.getLongitude());
        // The zIndex equals the list index, so when markers overlap a later store draws above an
        // earlier one.
        OverlayOptions oo = new MarkerOptions().position(ll).icon(mStoreMarker).zIndex(position);
        Marker marker = (Marker) mBaiduMap.addOverlay(oo);
        Bundle bundle = new Bundle();
        // Read back in onMarkerClick to find the tapped store in mStoreList.
        bundle.putInt(Key.STORE_POSITION, position);
        marker.setExtraInfo(bundle);
    }

    private void move2FirstStoreLocation() {
        if (mStoreList.size() == 0)
            return;
        Store store = mStoreList.get(0);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(store.getLatitude(), store.getLongitude()), 12f));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (mPreviousMarker != null) {
            mPreviousMarker.setIcon(mStoreMarker);
        }
        marker.setIcon(mIsCarShop ? mCarShopMarker : mServiceMarker);
        mPreviousMarker = marker;
        // For example, the third store added has STORE_POSITION 2 and maps to mStoreList.get(2).
        int position = marker.getExtraInfo().getInt(Key.STORE_POSITION);
        Store store = mStoreList.get(position);
        LatLng storeLatlng = new LatLng(store.getLatitude(), store.getLongitude());
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(storeLatlng, 14f));
        StoreDetailInfoWindow infoWindowView = new StoreDetailInfoWindow(this);
        infoWindowView.setContent(store, mCurrentLocationName, mCurrentLatLng, store.getShortName(), storeLatlng);
        // The offset scales 60 px at a 1280 px display height to the actual height; at 1920 it is
        // -1920*60/1280 = -90, lifting the window above the marker.
        mInfoWindow = new InfoWindow(infoWindowView, storeLatlng, -F.mDisplayHeight * 60 / 1280);
        mBaiduMap.showInfoWindow(mInfoWindow);
        // Returning true marks the tap as handled.
        return true;
    }

    private void showStoreDetailDialog(Store store) {
        // Any dialog still showing is dismissed before a new one replaces it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new StoreDetailDialog(this);
        dialog.setContent(store);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // Stretches the dialog to the full display width; together with bottom gravity it appears
        // as a sheet along the bottom edge.
        p.width = d.getWidth();    //宽度设置为屏幕宽度
        dialog.getWindow().setAttributes(p);     //设置生效
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    @Override
    protected void onPause() {
        // The MapView has to receive pause and resume along with the activity.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Location updates stop first, so onReceiveLocation no longer feeds data to the map while
        // its location layer and view are shut down.
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        super.onDestroy();
        // The bitmaps are released only after the map view that draws them is destroyed.
        mCurrentMarker.recycle();
        mStoreMarker.recycle();
        mServiceMarker.recycle();
        mCarShopMarker.recycle();
    }
}
