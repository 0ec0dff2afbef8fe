/*
 * Holds one limited-sale list row as Gson reads it. Price, market price and sales all stay strings
 * as sent, so any arithmetic on them needs parsing first.
 */
package com.dornedor.aroundcar.model;

import com.dornedor.aroundcar.F;
import com.google.gson.annotations.SerializedName;

/**
 * A goods of a limited sale (限时抢购) as its list row shows it.
 */
public class LimitPurchaseItem {
    @SerializedName("goods_name")
    private String goodsName;
    @SerializedName("default_image")
    private String defaultImage;
    private String price;
    @SerializedName("market_price")
    private String marketPrice;
    private String sales;

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    /**
     * The full image address of the raw image key.
     */
    public String getDefaultImage() {
        // Unlike LimitBuyGoods, this asks F.getQiniuImageUrl for the image with no size. The
        // setter stores the raw key, so the getter does not hand back the value that was set.
        return F.getQiniuImageUrl(defaultImage);
    }

    public void setDefaultImage(String defaultImage) {
        this.defaultImage = defaultImage;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }
}
