/*
 * Models one goods list entry decoded from JSON by Gson, pairing each field with its server key.
 * Every field has a plain getter and setter except the image. Its getter sends the stored value
 * through F.getQiniuImageUrl with 200 and 200 rather than returning it as stored.
 */
package com.dornedor.aroundcar.model;

import com.dornedor.aroundcar.F;
import com.google.gson.annotations.SerializedName;

public class Goods {

    @SerializedName("goods_id")
    private String goodsId;

    @SerializedName("goods_name")
    private String goodsName;

    @SerializedName("cate_id")
    private String categoryId;

    @SerializedName("default_image")
    private String goodsImage;

    /**
     * Both prices and the sales figure stay as strings exactly as the server sent them, so
     * formatting or comparing them needs parsing first.
     */
    @SerializedName("price")
    private String priceNow;

    @SerializedName("market_price")
    private String originPrice;

    private String sales;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getGoodsImage() {
        // 商品图片统一是200x200尺寸的
        return F.getQiniuImageUrl(goodsImage,200,200);
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public String getPriceNow() {
        return priceNow;
    }

    public void setPriceNow(String priceNow) {
        this.priceNow = priceNow;
    }

    public String getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }
}
