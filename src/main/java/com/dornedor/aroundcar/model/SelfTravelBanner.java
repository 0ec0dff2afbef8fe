/*
 * A banner entry: the image address from JSON key "img", a type string and the jump target from
 * "jump_url". The constructor also allows building one by hand.
 */
package com.dornedor.aroundcar.model;

import com.google.gson.annotations.SerializedName;

public class SelfTravelBanner {
    // 图片地址、用于显示的地址
    @SerializedName("img")
    private String url;
    private String type;
    @SerializedName("jump_url")
    private String jumpUrl;

    public SelfTravelBanner(String url, String type, String jumpUrl) {
        this.url = url;
        this.type = type;
        this.jumpUrl = jumpUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
