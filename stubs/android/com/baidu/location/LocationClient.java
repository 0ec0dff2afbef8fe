package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK (a device). start() reports, on the main looper, a fix taken
 * from system properties: stub.location.latitude, stub.location.longitude, stub.location.city and
 * stub.location.street (defaults: a spot in 常州市), or a failed fix when stub.location.fail is
 * "true". With a scan span of 1000 ms or more the fix repeats at that interval until stop().
 */
public class LocationClient {

    private static final String DEFAULT_LATITUDE = "31.811";
    private static final String DEFAULT_LONGITUDE = "119.974";
    private static final String DEFAULT_CITY = "常州市";
    private static final String DEFAULT_STREET = "延陵西路";

    private Handler mHandler = new Handler(Looper.getMainLooper());
    private List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private Runnable mReport = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            BDLocation location = readLocation();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                listener.onReceiveLocation(location);
            }
            if (mStarted && mOption.mScanSpan >= 1000) {
                mHandler.postDelayed(this, mOption.mScanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        mHandler.post(mReport);
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mReport);
    }

    private static BDLocation readLocation() {
        if ("true".equals(System.getProperty("stub.location.fail"))) {
            return new BDLocation(0, 0, null, null);
        }
        return new BDLocation(
                Double.parseDouble(System.getProperty("stub.location.latitude", DEFAULT_LATITUDE)),
                Double.parseDouble(System.getProperty("stub.location.longitude", DEFAULT_LONGITUDE)),
                System.getProperty("stub.location.city", DEFAULT_CITY),
                System.getProperty("stub.location.street", DEFAULT_STREET));
    }
}
