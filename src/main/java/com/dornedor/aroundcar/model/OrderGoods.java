package com.dornedor.aroundcar.model;

import com.google.gson.annotations.SerializedName;

/**
 * A goods and its quantity as an order submit sends them (the "goods_info" JSON list).
 */
public class OrderGoods {
    @SerializedName("goods_id")
    private int goodsId;
    private int quantity;

    public OrderGoods(int goodsId, int quantity) {
        this.goodsId = goodsId;
        this.quantity = quantity;
    }
}
