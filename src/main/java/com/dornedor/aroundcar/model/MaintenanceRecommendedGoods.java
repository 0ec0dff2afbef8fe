/*
 * Groups recommended goods under one maintenance category, with a hint text that is shown for one
 * specific category. It is filled from JSON by Gson.
 */
package com.dornedor.aroundcar.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MaintenanceRecommendedGoods {
    @SerializedName("cate_id")
    private String cateId;
    @SerializedName("cate_name")
    private String cateName;
    @SerializedName("goods_list")
    private List<RecommendGoods> recommendGoods;
    /**
     * The JSON key is spelled "refrence_hint" and must match the server's key exactly, or the
     * field stays null.
     */
    @SerializedName("refrence_hint")
    private String referenceHint;

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getReferenceHint() {
        return referenceHint;
    }

    public void setReferenceHint(String referenceHint) {
        this.referenceHint = referenceHint;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    /**
     * When JSON omitted goods_list, this returns a new empty list so callers can iterate. Items
     * added to that empty list are not stored in the object.
     */
    public List<RecommendGoods> getRecommendGoods() {
        return recommendGoods == null ? new ArrayList<RecommendGoods>() : recommendGoods;
    }

    public void setRecommendGoods(List<RecommendGoods> recommendGoods) {
        this.recommendGoods = recommendGoods;
    }

    /**
     * True only when cateId is exactly "27"; callers can use this to decide whether referenceHint
     * is displayed.
     */
    public boolean isNeedHint() {
        return cateId.equals("27");
    }


}
