/*
 * Pairs a car id with its production year, which Gson reads from key "nf". Lists of these sort
 * newest year first.
 */
package com.dornedor.aroundcar.model;

import com.dornedor.common.util.NumberParser;
import com.google.gson.annotations.SerializedName;

public class ManufactureYear implements Comparable<ManufactureYear> {

    @SerializedName("car_id")
    private String carId;
    @SerializedName("nf")
    private String year;

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getYear() {
        return year;
    }

    /**
     * Appends the suffix to the raw year string; for example, "2015" becomes "2015年生产".
     */
    public String getManufactureYearStr() {
        return year + "年生产";
    }

    public Integer getManufactureYear() {
        return NumberParser.parseInt(year);
    }

    public void setYear(String year) {
        this.year = year;
    }

    /**
     * Compares the other year against this one, which reverses natural order. For example, 2016
     * against 2015 gives a negative result, so 2016 sorts first.
     */
    @Override
    public int compareTo(ManufactureYear another) {
        return another.getManufactureYear().compareTo(getManufactureYear());
    }
}
