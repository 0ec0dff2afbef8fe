package com.dornedor.aroundcar.model;

/**
 * System parameters sent with the home modules.
 */
public class SystemParam {
    /**
     * The least mileage (km) for which 4S-store maintenance is offered.
     */
    private int mileage;

    public int getMileage() {
        return mileage;
    }
}
