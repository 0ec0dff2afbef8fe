/*
 * Builds an immutable position. Unlike the Baidu SDK, whose fields such as latitude are public,
 * this stub keeps them package-private.
 */
package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK (a map renderer): the device's position as the map shows it.
 */
public class MyLocationData {

    final double mLatitude;
    final double mLongitude;
    final float mAccuracy;
    final float mDirection;

    private MyLocationData(Builder builder) {
        mLatitude = builder.mLatitude;
        mLongitude = builder.mLongitude;
        mAccuracy = builder.mAccuracy;
        mDirection = builder.mDirection;
    }

    public static class Builder {

        private double mLatitude;
        private double mLongitude;
        private float mAccuracy;
        private float mDirection;

        public Builder accuracy(float accuracy) {
            mAccuracy = accuracy;
            return this;
        }

        public Builder direction(float direction) {
            mDirection = direction;
            return this;
        }

        public Builder latitude(double latitude) {
            mLatitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            mLongitude = longitude;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(this);
        }
    }
}
