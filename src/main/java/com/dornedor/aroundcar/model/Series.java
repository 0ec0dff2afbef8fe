package com.dornedor.aroundcar.model;

import com.google.gson.annotations.SerializedName;

/**
 * 车系 of a brand, domestic (国产) or imported (进口).
 */
public class Series {
    @SerializedName("cx_id")
    private String seriesId;
    @SerializedName("cx")
    private String name;
    /**
     * "1" for a domestic series; any other value is imported.
     */
    @SerializedName("is_domestic")
    private String isDomestic;

    public String getSeriesId() {
        return seriesId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDomestic() {
        return "1".equals(isDomestic);
    }
}
