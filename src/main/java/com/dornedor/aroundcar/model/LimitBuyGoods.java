/*
 * Holds one limited-sale line on its way to settlement, filled by Gson from snake_case keys and
 * editable through setters. goodsId and quantity are ints and price a double. The gold fields and
 * cateId stay the strings the server sends. Only the image getter transforms what it returns.
 */
package com.dornedor.aroundcar.model;

import com.dornedor.aroundcar.F;
import com.google.gson.annotations.SerializedName;

/**
 * A goods bought in a limited sale, as it goes on to settlement.
 */
public class LimitBuyGoods {
    @SerializedName("goods_id")
    private int goodsId;
    @SerializedName("goods_name")
    private String goodsName;
    /**
     * Is 0 until JSON or setQuantity sets it.
     */
    private int quantity;
    private double price;
    @SerializedName("default_image")
    private String defaultImage;
    @SerializedName("use_gold_type")
    private String useGoldType;
    @SerializedName("use_gold_value")
    private String useGoldValue;
    @SerializedName("cate_id")
    private String cateId;

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * The 200x200 image address, as the settlement list shows it.
     */
    public String getDefaultImage() {
        // Passes the stored key with 200 by 200 to F.getQiniuImageUrl on every call, while
        // setDefaultImage stores the raw key, so the getter does not return what was set.
        return F.getQiniuImageUrl(defaultImage, 200, 200);
    }

    public void setDefaultImage(String defaultImage) {
        this.defaultImage = defaultImage;
    }

    public String getUseGoldType() {
        return useGoldType;
    }

    public void setUseGoldType(String useGoldType) {
        this.useGoldType = useGoldType;
    }

    public String getUseGoldValue() {
        return useGoldValue;
    }

    public void setUseGoldValue(String useGoldValue) {
        this.useGoldValue = useGoldValue;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }
}
