/*
 * Gson-mapped output-volume choice pairing the display name under JSON key "pl" with its id under
 * "pl_id", both kept as strings.
 */
package com.dornedor.aroundcar.model;

import com.google.gson.annotations.SerializedName;

public class OutputVolume {
    @SerializedName("pl")
    private String name;
    @SerializedName("pl_id")
    private String outputVolumeId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOutputVolumeId() {
        return outputVolumeId;
    }

    public void setOutputVolumeId(String outputVolumeId) {
        this.outputVolumeId = outputVolumeId;
    }
}
