/*
 * Wraps one limited sale's goods_list array; Gson leaves the list null when that key is absent, so
 * callers should check before iterating.
 */
package com.dornedor.aroundcar.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A limited sale and its goods.
 */
public class LimitPurchase {
    @SerializedName("goods_list")
    private List<LimitPurchaseItem> goodsList;

    public List<LimitPurchaseItem> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<LimitPurchaseItem> goodsList) {
        this.goodsList = goodsList;
    }
}
