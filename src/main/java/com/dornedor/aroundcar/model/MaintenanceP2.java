package com.dornedor.aroundcar.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Second level of the maintenance category tree. third may be null.
 */
public class MaintenanceP2 {
    @SerializedName("Third")
    private List<MaintenanceP3> third;

    public List<MaintenanceP3> getThird() {
        return third;
    }
}
