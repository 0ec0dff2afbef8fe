/*
 * The data field is a single nested object, not a list. MaintenanceData carries both the list of
 * MaintenanceNewP entries and the hourly wage.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.MaintenanceNewP;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The maintenance plan for a car: one goods per category, and the store's hourly wage.
 */
public class ResultGetMaintenanceNewP extends Result {

    private MaintenanceData data;

    public MaintenanceData getData() {
        return data;
    }

    public void setData(MaintenanceData data) {
        this.data = data;
    }

    /**
     * The class is static, so it can exist without an outer answer. Only the wage has a setter;
     * the maintenance list is filled when the answer is parsed.
     */
    public static class MaintenanceData {
        private List<MaintenanceNewP> maintenance;
        /**
         * The JSON key is gongshifei. The wage is kept as text exactly as sent, so the caller does
         * any number formatting.
         */
        @SerializedName("gongshifei")
        private String hourlyWage;  // 工时费

        public List<MaintenanceNewP> getMaintenance() {
            return maintenance;
        }

        public String getHourlyWage() {
            return hourlyWage;
        }

        public void setHourlyWage(String hourlyWage) {
            this.hourlyWage = hourlyWage;
        }
    }
}
