/*
 * Holds the province and city picked for a violation query, together with their list positions so
 * a picker can restore its selection. The name and code getters delegate to the stored objects, so
 * province and city must be set before they are called.
 */
package com.dornedor.aroundcar.model;

public class SelectedCSYRegion {
    private int provincePos;
    private int cityPos;
    private PeccancyProvince province;
    private PeccancyCity city;

    public int getProvincePos() {
        return provincePos;
    }

    public void setProvincePos(int provincePos) {
        this.provincePos = provincePos;
    }

    public PeccancyProvince getProvince() {
        return province;
    }

    public void setProvince(PeccancyProvince province) {
        this.province = province;
    }

    public int getCityPos() {
        return cityPos;
    }

    public void setCityPos(int cityPos) {
        this.cityPos = cityPos;
    }

    public PeccancyCity getCity() {
        return city;
    }

    public void setCity(PeccancyCity city) {
        this.city = city;
    }

    /**
     * Delegates to PeccancyProvince.getProvince() for the display name.
     */
    public String getProvinceName() {
        return province.getProvince();
    }

    public String getProvinceCode() {
        return province.getProvinceCode();
    }

    public String getCityName() {
        return city.getCityName();
    }

    public String getCityCode() {
        return city.getCityCode();
    }
}
