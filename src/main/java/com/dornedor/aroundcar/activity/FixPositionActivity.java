package com.dornedor.aroundcar.activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Base of the screens that need the device's position. initLocation() asks the Baidu location
 * client for one fix, and onReceiveLoc hands it to the subclass, which keeps the city and the
 * coordinates in F.
 */
public abstract class FixPositionActivity extends DataLoadActivity {

    private LocationClient mLocClient;

    /**
     * Starts a new fix; calling it again, for example after the network comes back, locates again.
     */
    protected void initLocation() {
        if (mLocClient == null) {
            mLocClient = new LocationClient(getApplicationContext());
            mLocClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // One fix is enough, so the client stops at the first answer.
                    mLocClient.stop();
                    if (location != null && !isFinishing()) {
                        onReceiveLoc(location);
                    }
                }
            });
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setCoorType("bd09ll");
            option.setAddrType("all");
            mLocClient.setLocOption(option);
        }
        mLocClient.stop();
        mLocClient.start();
    }

    /**
     * A failed fix comes with no city.
     */
    protected abstract void onReceiveLoc(BDLocation location);

    @Override
    protected void onDestroy() {
        if (mLocClient != null) {
            mLocClient.stop();
        }
        super.onDestroy();
    }
}
