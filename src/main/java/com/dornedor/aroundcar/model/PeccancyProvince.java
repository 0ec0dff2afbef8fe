package com.dornedor.aroundcar.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A province of the peccancy query and its cities, as the peccancy config lists them.
 */
public class PeccancyProvince {
    private String province;
    @SerializedName("province_code")
    private String provinceCode;
    @SerializedName("citys")
    private List<PeccancyCity> cities;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public List<PeccancyCity> getCities() {
        return cities;
    }

    public void setCities(List<PeccancyCity> cities) {
        this.cities = cities;
    }
}
