package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (a device): one fix. A failed fix has no city or street and
 * 0, 0 as its coordinates.
 */
public class BDLocation {

    private double mLatitude;
    private double mLongitude;
    private String mCity;
    private String mStreet;

    BDLocation(double latitude, double longitude, String city, String street) {
        mLatitude = latitude;
        mLongitude = longitude;
        mCity = city;
        mStreet = street;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getCity() {
        return mCity;
    }

    public String getStreet() {
        return mStreet;
    }
}
