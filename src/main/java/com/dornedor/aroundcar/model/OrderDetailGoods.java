package com.dornedor.aroundcar.model;

import com.dornedor.aroundcar.F;
import com.google.gson.annotations.SerializedName;

/**
 * A goods line of an order. A goods id of "0" marks a new-car line, named by carName.
 */
public class OrderDetailGoods {
    /**
     * The id of this order line, which a refund and its express info refer to.
     */
    @SerializedName("order_goods_id")
    private String refundGoodsId;
    @SerializedName("goods_id")
    private String goodsId;
    @SerializedName("goods_name")
    private String goodsName;
    @SerializedName("car_name")
    private String carName;
    @SerializedName("goods_image")
    private String goodsImage;
    @SerializedName("quantity")
    private String goodsQuantity;
    /**
     * Unit price.
     */
    @SerializedName("price")
    private String goodsPrice;
    @SerializedName("use_gold_num")
    private String useGoldNum;
    /**
     * Money worth of one coin for this goods.
     */
    @SerializedName("gold_unit")
    private double goldUnit;
    /**
     * 0: no refund; 70: refund agreed, waiting for the return parcel; 100: refund finished; any
     * other value: in progress.
     */
    @SerializedName("return_stat")
    private int refundStatus;
    @SerializedName("evaluation_status")
    private int evaluateStatus;   // 0未评论， 1已评论

    public String getRefundGoodsId() {
        return refundGoodsId;
    }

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

    public String getCarName() {
        return carName;
    }

    /**
     * 商品图片统一是200x200尺寸的
     */
    public String getGoodsImage() {
        return F.getQiniuImageUrl(goodsImage, 200, 200);
    }

    public String getGoodsImageThumb() {
        return F.getQiniuImageUrl(goodsImage, 100, 100);
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public String getGoodsQuantity() {
        return goodsQuantity;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getUseGoldNum() {
        return useGoldNum;
    }

    public double getGoldUnit() {
        return goldUnit;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(int refundStatus) {
        this.refundStatus = refundStatus;
    }

    public int getEvaluateStatus() {
        return evaluateStatus;
    }

    public void setEvaluateStatus(int evaluateStatus) {
        this.evaluateStatus = evaluateStatus;
    }
}
