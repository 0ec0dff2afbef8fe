/*
 * Describes one top-level maintenance category from JSON, which holds a list of second-level
 * entries under the capitalised key "Second". Callers reach the third level through a flattening
 * helper.
 */
package com.dornedor.aroundcar.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MaintenanceP1 {
    @SerializedName("cate_id")
    private String cateId;
    @SerializedName("cate_name")
    private String cateName;
    @SerializedName("Second")
    private List<MaintenanceP2> second;

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    /**
     * Builds a fresh list on each call by concatenating every second-level entry's third list, in
     * order. Entries whose third list is null are skipped rather than added.
     */
    public List<MaintenanceP3> getThirdMaintenance() {
        List<MaintenanceP3> maintenanceP3s = new ArrayList<>();
        for (MaintenanceP2 maintenanceP2 : second) {
            if (maintenanceP2.getThird() != null) {
                maintenanceP3s.addAll(maintenanceP2.getThird());
            }
        }
        return maintenanceP3s;
    }

    /**
     * Only cateId "1" counts as routine maintenance; the comparison is an exact string match.
     */
    public boolean isRoutineMaintenance() {
        return cateId.equals("1");
    }
}
