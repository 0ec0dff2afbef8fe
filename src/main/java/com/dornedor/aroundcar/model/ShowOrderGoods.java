/*
 * Order-display goods record filled from JSON through Gson SerializedName keys. Getters return
 * fields unchanged except the image, which goes through F.getQiniuImageUrl.
 */
package com.dornedor.aroundcar.model;

import com.dornedor.aroundcar.F;
import com.google.gson.annotations.SerializedName;

public class ShowOrderGoods {

    @SerializedName("goods_id")
    private String goodsId;
    @SerializedName("goods_name")
    private String goodsName;
    @SerializedName("default_image")
    private String goodsImage;
    @SerializedName("price")
    private String goodsPrice;

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    /**
     * Returns F.getQiniuImageUrl applied to the stored default_image value with 150 and 150, never
     * the raw field.
     */
    public String getGoodsImage() {
        return F.getQiniuImageUrl(goodsImage, 150, 150);
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }
}
