package com.dornedor.aroundcar.model;

/**
 * A city and the head of its licence plates (e.g. 常州 / 苏D), read from the plate table in assets.
 */
public class Plate {
    private String city;
    private String code;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCode() {
        return code;
    }
}
