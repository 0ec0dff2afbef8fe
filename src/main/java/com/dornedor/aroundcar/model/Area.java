/*
 * An immutable value built through Builder. Each setter on the builder records one field and
 * returns the builder for chaining, and build() copies the current values into a new Area. Fields
 * that are never set stay null for the names and 0 for the positions.
 */
package com.dornedor.aroundcar.model;

/**
 * A province, city and district picked on the area wheels, with the wheel positions, so that the
 * picker can reopen at the same place.
 */
public class Area {
    private String province;
    private String city;
    private String district;
    /**
     * The positions are kept alongside the names, and nothing here checks that they agree.
     */
    private int provincePos;
    private int cityPos;
    private int districtPos;

    /**
     * Values are copied, so changing the builder afterwards, or building again, leaves this Area
     * as it is.
     */
    private Area(Builder builder) {
        province = builder.province;
        city = builder.city;
        district = builder.district;
        provincePos = builder.provincePos;
        cityPos = builder.cityPos;
        districtPos = builder.districtPos;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public int getProvincePos() {
        return provincePos;
    }

    public int getCityPos() {
        return cityPos;
    }

    public int getDistrictPos() {
        return districtPos;
    }

    /**
     * One builder can make several Areas, and each build() captures the values set so far.
     */
    public static class Builder {
        private String province;
        private String city;
        private String district;
        private int provincePos;
        private int cityPos;
        private int districtPos;

        public Builder setProvince(String province) {
            this.province = province;
            return this;
        }

        public Builder setCity(String city) {
            this.city = city;
            return this;
        }

        public Builder setDistrict(String district) {
            this.district = district;
            return this;
        }

        public Builder setProvincePos(int provincePos) {
            this.provincePos = provincePos;
            return this;
        }

        public Builder setCityPos(int cityPos) {
            this.cityPos = cityPos;
            return this;
        }

        public Builder setDistrictPos(int districtPos) {
            this.districtPos = districtPos;
            return this;
        }

        public Area build() {
            return new Area(this);
        }
    }
}
