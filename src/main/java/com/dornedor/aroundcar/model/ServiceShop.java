/*
 * Gson-mapped service shop with contact details, location, type and review state. Several getters
 * turn raw values into what callers use: a sized image URL, booleans from 0/1 ints, and a two-way
 * store type. The presence of an id is what marks a real shop.
 */
package com.dornedor.aroundcar.model;

import com.dornedor.aroundcar.F;
import com.google.gson.annotations.SerializedName;

public class ServiceShop {
    @SerializedName("id")
    private String serviceId;
    @SerializedName("short_name")
    private String shortName;
    @SerializedName("full_name")
    private String longName;
    private String level;
    private String tel;
    private String mobile;
    private String lng;
    private String lat;
    @SerializedName("addr")
    private String address;
    private String images;
    @SerializedName("repairshop_comment_status")
    private int evaluateStatus; // 是否评论，0：未评论、1：已评论
    @SerializedName("store_type")
    private String storeType;   // 商铺类型，0：汽车保养、1：事故维修、2：大型连锁、3：钣金烤漆、4：美容美发
    @SerializedName("is_show")
    private int isShown; // 1可见， 0不可见
    /** 服务店距离当前物理位置千米数 */
    private long distance;

    /**
     * String concatenation means a null id comes back as the text "null", unlike hasServiceShop,
     * which tests for null.
     */
    public String getServiceId() {
        return "" + serviceId;
    }

    /**
     * Passes the raw images value to F.getQiniuImageUrl with 200 and 200.
     */
    public String getImage() {
        return F.getQiniuImageUrl(images, 200, 200);
    }

    public String getImages() {
        return images;
    }

    public String getShortName() {
        return shortName;
    }

    public String getLongName() {
        return longName;
    }

    public String getAddress() {
        return address;
    }

    public int getEvaluateStatus() {
        return evaluateStatus;
    }

    public boolean isShown() {
        return isShown == 1;
    }

    /**
     * 服务店是否已被评论
     * @return true为被评论
     */
    public boolean isStoreEvaluated() {
        return evaluateStatus == 1;
    }

    /**
     * Groups the raw codes into two values: "0" and "1" map to MAINTENANCE_SHOP, and every other
     * code, null included, maps to SSSS_SHOP.
     */
    public String getStoreType() {
        if ("0".equals(storeType) || "1".equals(storeType)) {
            return StoreType.MAINTENANCE_SHOP.getTypeValue();
        } else {
            return StoreType.SSSS_SHOP.getTypeValue();
        }
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }

    public boolean hasServiceShop() {
        return serviceId != null;
    }
}
