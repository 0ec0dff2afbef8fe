package com.dornedor.aroundcar.model;

import com.google.gson.annotations.SerializedName;

/**
 * A category button of the car station (车生活) page; it opens the travel list of its category.
 */
public class TravelButton {
    @SerializedName("cate_id")
    private String cateId;
    @SerializedName("cate_name")
    private String cateName;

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
}
