/*
 * A purchased goods line, carried between screens as a Parcelable, which records how much of its
 * price may be paid with gold coins. useGoldType chooses the rule: "0" means none, "1" means a
 * fixed amount, "2" means a percentage of the price. getGoldFee turns that rule into an amount.
 * The category id decides tyre handling and whether delivery to a store is the default.
 * realUseGoldNum holds the amount actually applied and is set separately.
 */
package com.dornedor.aroundcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dornedor.common.util.NumberParser;

public class PurchaseGoods implements Parcelable {
    /**
     * These codes are compared with useGoldType in getGoldFee.
     */
    public static final String GOLD_TYPE_NUM = "1";       // 按金币值支付
    public static final String GOLD_NOT_USE = "0";        // 不允许使用金币支付
    public static final String GOLD_TYPE_RATIO = "2";     // 金币值比例方式，按商品价格的 % 支付

    private int goodsId;
    private String goodsName;
    private int goodsNum;
    private double goodsPrice;
    private String goodsImage;
    private int evaluateStatus;     // 购买商品后，商品评论状态: 0未评论， 1已评论
    private String useGoldType;     // 商品使用金币支付方式:0不使用, 1金币值支付, 2折扣比例(按商品价格%)
    private String useGoldValue;    // 商品使用金币支付数值
    private String cateId;          // 商品分类id, 78为轮胎

    /**
     * Not written to the Parcel, so a copy rebuilt by CREATOR starts at 0 again and must be set
     * afresh.
     */
    private int realUseGoldNum = 0;   // 商品实际使用金币数量

    /**
     * 以下实现 Parcelable 对象序列化
     */
    public static final Parcelable.Creator<PurchaseGoods> CREATOR = new Parcelable.Creator<PurchaseGoods>() {
        // Field order must match writeToParcel exactly, since Parcel reads values by position.
        public PurchaseGoods createFromParcel(Parcel in) {
            PurchaseGoods goods = new PurchaseGoods();
            goods.goodsId = in.readInt();
            goods.goodsName = in.readString();
            goods.goodsNum = in.readInt();
            goods.goodsPrice = in.readDouble();
            goods.goodsImage = in.readString();
            goods.evaluateStatus = in.readInt();
            goods.useGoldType = in.readString();
            goods.useGoldValue = in.readString();
            goods.cateId = in.readString();
            return goods;
        }

        public PurchaseGoods[] newArray(int size) {
            return new PurchaseGoods[size];
        }
    };

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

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

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public double getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(double goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public int getEvaluateStatus() {
        return evaluateStatus;
    }

    public void setEvaluateStatus(int evaluateStatus) {
        this.evaluateStatus = evaluateStatus;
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

    public int getRealUseGoldNum() {
        return realUseGoldNum;
    }

    public void setRealUseGoldNum(int realGoldNum) {
        this.realUseGoldNum = realGoldNum;
    }

    /**
     * 以下实现 Parcelable 对象序列化
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(goodsId);
        parcel.writeString(goodsName);
        parcel.writeInt(goodsNum);
        parcel.writeDouble(goodsPrice);
        parcel.writeString(goodsImage);
        parcel.writeInt(evaluateStatus);
        parcel.writeString(useGoldType);
        parcel.writeString(useGoldValue);
        parcel.writeString(cateId);
    }

    @Override
    public String toString() {
        // Covers only id, name, count, price and image; the gold and category fields are left out.
        return "GoodsParcelable" + "{" +
                "goodsId=" + goodsId +
                ", goodsName='" + goodsName + '\'' +
                ", goodsNum=" + goodsNum +
                ", goodsPrice='" + goodsPrice + '\'' +
                ", goodsImage='" + goodsImage + '\'' +
                '}';
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    /**
     * 判断该商品是否是默认选择送货至店 (类型，78为轮胎)
     */
    public boolean isDefaultSend2Store() {
        // Requires cateId to be non-null. Category "78" or "85" makes delivery to a store the
        // default choice.
        return cateId.equals("78") || cateId.equals("85");
    }

    /**
     * 判断该商品是否是轮胎 (类型，78为轮胎)
     */
    public boolean isTyreGoods() {
        return cateId.equals("78");
    }

    /**
     * Type "1" returns the value as is, for example "30" gives 30.0. Type "2" treats the value as
     * a percent of the unit price, so "10" on a price of 200.0 gives 20.0. Any other type, null
     * included, gives 0. Quantity is not multiplied in.
     */
    public double getGoldFee() {
        double fee = 0;
        if (GOLD_TYPE_NUM.equals(useGoldType)) {
            fee = NumberParser.parseDouble(useGoldValue);
        } else if (GOLD_TYPE_RATIO.equals(useGoldType)) {
            fee = NumberParser.parseDouble(useGoldValue) / 100 * goodsPrice;
        }
        return fee;
    }
}
