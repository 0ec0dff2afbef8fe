package com.dornedor.aroundcar.model;

/**
 * Third (last) level of the maintenance category tree. The app only collects these entries
 * (MaintenanceP1.getThirdMaintenance) and reads nothing from them.
 */
public class MaintenanceP3 {
}
