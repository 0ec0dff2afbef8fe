package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (a device): the options of a LocationClient. Only the scan
 * span changes what the stand-in does: at 1000 ms or more, fixes repeat at that interval.
 */
public class LocationClientOption {

    private boolean mOpenGps;
    private String mCoorType;
    private String mAddrType;
    int mScanSpan;

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }

    public void setAddrType(String addrType) {
        mAddrType = addrType;
    }
}
