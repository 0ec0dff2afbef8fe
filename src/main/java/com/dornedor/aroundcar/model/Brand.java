package com.dornedor.aroundcar.model;

import com.dornedor.aroundcar.F;
import com.google.gson.annotations.SerializedName;

/**
 * 汽车品牌. The brand lists are sorted and indexed by the initial letter the server sends.
 */
public class Brand {
    @SerializedName("pp_id")
    private String brandId;
    @SerializedName("pp")
    private String name;
    private String logo;    // 品牌 logo
    @SerializedName("letter")
    private String sortLetters;

    /**
     * A brand that is only a label in the filter grid, such as "不限" or "更多".
     */
    public Brand(String name) {
        this.name = name;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getBrandImg() {
        return F.getQiniuImageUrl(logo);
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
