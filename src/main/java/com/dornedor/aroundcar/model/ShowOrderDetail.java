/*
 * Extends a show post with the goods it refers to, read from JSON key "goods".
 */
package com.dornedor.aroundcar.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShowOrderDetail extends ShowOrder {

    @SerializedName("goods")
    private List<ShowOrderGoods> goodsList;

    public List<ShowOrderGoods> getGoodsList() {
        return goodsList;
    }
}
