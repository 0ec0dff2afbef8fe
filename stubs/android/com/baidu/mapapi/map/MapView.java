package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the Baidu map SDK (a map renderer): a plain view in place of the drawn map. It shows
 * how many markers its BaiduMap holds and the device's position, one tappable icon per marker
 * (a tap goes to the marker-click listener) and the shown info window's view.
 */
public class MapView extends LinearLayout {

    private TextView mTvSummary;
    private LinearLayout mMarkerRow;
    private View mInfoView;
    private BaiduMap mMap;

    public MapView(Context context) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        mTvSummary = new TextView(getContext());
        addView(mTvSummary);
        mMarkerRow = new LinearLayout(getContext());
        addView(mMarkerRow);
        mMap = new BaiduMap(this);
        show();
    }

    public BaiduMap getMap() {
        return mMap;
    }

    /** Nothing is drawn in the background, so there is nothing to pause, resume or free. */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    void show() {
        String summary = mMap.getMarkers().size() + " 个标记";
        MyLocationData location = mMap.getShownLocation();
        if (location != null) {
            summary += "，我的位置：" + location.mLatitude + ", " + location.mLongitude;
        }
        mTvSummary.setText(summary);

        mMarkerRow.removeAllViews();
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        for (final Marker marker : mMap.getMarkers()) {
            ImageView icon = new ImageView(getContext());
            if (marker.mIcon != null) {
                icon.setImageResource(marker.mIcon.mResId);
            }
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMap.clickMarker(marker);
                }
            });
            mMarkerRow.addView(icon, new LayoutParams(size, size));
        }

        InfoWindow infoWindow = mMap.getInfoWindow();
        View infoView = infoWindow == null ? null : infoWindow.mView;
        if (mInfoView != infoView) {
            if (mInfoView != null) {
                removeView(mInfoView);
            }
            if (infoView != null) {
                if (infoView.getParent() != null) {
                    ((ViewGroup) infoView.getParent()).removeView(infoView);
                }
                addView(infoView);
            }
            mInfoView = infoView;
        }
    }
}
