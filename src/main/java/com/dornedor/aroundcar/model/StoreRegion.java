package com.dornedor.aroundcar.model;

import com.google.gson.annotations.SerializedName;

/**
 * A district (城区) to filter the stores by; id 0 stands for all districts.
 */
public class StoreRegion {
    @SerializedName("region_id")
    private long regionId;
    @SerializedName("region_name")
    private String regionName;

    public StoreRegion(long regionId, String regionName) {
        this.regionId = regionId;
        this.regionName = regionName;
    }

    public long getRegionId() {
        return regionId;
    }

    public String getRegionName() {
        return regionName;
    }
}
