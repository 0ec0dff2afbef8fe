package com.dornedor.aroundcar.model;

import com.dornedor.aroundcar.F;
import com.google.gson.annotations.SerializedName;

/**
 * A banner image. type tells what a tap opens and jump_url carries its target (a page address
 * or a goods id).
 */
public class Banner {
    @SerializedName("img")
    private String url;
    private String type;
    @SerializedName("jump_url")
    private String jumpUrl;

    /**
     * The raw image key; getBannerUrl gives the full image address.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBannerUrl() {
        return F.getQiniuImageUrl(url);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
