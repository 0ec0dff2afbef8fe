/*
 * Holds the full detail of one goods item as decoded from JSON and carries it between Android
 * components as a Parcelable. Several numeric facts arrive as strings and are parsed only when
 * read: stock through getStockNum, and the sale window times through the long getters.
 * getLeftBuyNum and getMaxBugNum combine the purchase limit with stock to cap how many units one
 * purchase may take. writeToParcel and the Parcel constructor must list the same fields in the
 * same order.
 */
package com.dornedor.aroundcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dornedor.aroundcar.constants.WAP;
import com.dornedor.common.util.NumberParser;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoodsDetail implements Parcelable {

    @SerializedName("goods_id")
    private String goodsId;

    @SerializedName("goods_name")
    private String goodsName;

    @SerializedName("price")
    private String priceNow;

    /**
     * Three prices are kept (current, discount and market), all as strings, with no parsing or
     * comparison done here.
     */
    @SerializedName("discount_price")
    private String priceSpecial;

    @SerializedName("market_price")
    private String priceOrigin;

    private List<GoodsImage> images;

    @SerializedName("sales")
    private String sales;

    /**
     * is_closed, is_collect and is_limitbuy are int flags. Their boolean getters treat only the
     * value 1 as true, so 0, absent keys and any other number read as false.
     */
    @SerializedName("is_closed")
    private int isClosed;

    @SerializedName("comment_num")
    private String commentsNum;

    /**
     * The grade arrives as a number and is stored as a double, unlike comment_num, which stays a
     * string, and it has no setter.
     */
    @SerializedName("total_grade")
    private double goodsRank;

    /**
     * 商品详情描述
     */
    private String description;

    /**
     * 商品库存
     */
    private String stock;

    /**
     * 收藏状态: 1 已收藏
     */
    @SerializedName("is_collect")
    private int collectStatus;

    /**
     * 限购状态
     */
    @SerializedName("is_limitbuy")
    private int limitStatus;

    /**
     * The three times are kept as the strings received and parsed by NumberParser.parseLong on
     * each call of their getters, so their setters take the raw text.
     */
    @SerializedName("current_time")
    private String currentTime;

    @SerializedName("begin_time")
    private String beginTime;

    @SerializedName("end_time")
    private String endTime;

    /**
     * 活动信息：获得安币类型
     */
    @SerializedName("get_gold_type")
    private String getGoldType;

    /**
     * Gold types and values are passed through as text, and this class attaches no meaning to
     * them.
     */
    @SerializedName("get_gold_value")
    private String getGoldValue;

    /**
     * 活动信息：花费安币类型
     */
    @SerializedName("use_gold_type")
    private String useGoldType;

    @SerializedName("use_gold_value")
    private String useGoldValue;

    /**
     * leftBuyNum only matters while the limit flag is 1. Otherwise getLeftBuyNum ignores it and
     * returns the stock count.
     */
    @SerializedName("left_buy_num")
    private int leftBuyNum;

    @SerializedName("cate_id")
    private String cateId;



    protected GoodsDetail(Parcel in) {
        goodsId = in.readString();
        goodsName = in.readString();
        priceNow = in.readString();
        priceSpecial = in.readString();
        priceOrigin = in.readString();
        // The image list is rebuilt with GoodsImage.CREATOR to match writeTypedList in
        // writeToParcel, and the two must stay at the same position in the field order.
        images = in.createTypedArrayList(GoodsImage.CREATOR);
        sales = in.readString();
        isClosed = in.readInt();
        commentsNum = in.readString();
        goodsRank = in.readDouble();
        description = in.readString();
        stock = in.readString();
        collectStatus = in.readInt();
        limitStatus = in.readInt();
        currentTime = in.readString();
        beginTime = in.readString();
        endTime = in.readString();
        getGoldType = in.readString();
        getGoldValue = in.readString();
        useGoldType = in.readString();
        useGoldValue = in.readString();
        leftBuyNum = in.readInt();
        cateId = in.readString();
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

    public String getPriceNow() {
        return priceNow;
    }

    public void setPriceNow(String priceNow) {
        this.priceNow = priceNow;
    }

    public String getPriceSpecial() {
        return priceSpecial;
    }

    public void setPriceSpecial(String priceSpecial) {
        this.priceSpecial = priceSpecial;
    }

    public String getPriceOrigin() {
        return priceOrigin;
    }

    public void setPriceOrigin(String priceOrigin) {
        this.priceOrigin = priceOrigin;
    }

    public List<GoodsImage> getImages() {
        return images;
    }

    public void setImages(List<GoodsImage> images) {
        this.images = images;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public String getCommentsNum() {
        return commentsNum;
    }

    public void setCommentsNum(String commentsNum) {
        this.commentsNum = commentsNum;
    }

    public double getGoodsRank() {
        return goodsRank;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStock() {
        return stock;
    }

    /**
     * 返回商品库存数
     */
    public int getStockNum() {
        // Parses the stock string on every call, so a setStock change is seen at once by
        // getStockNum, getLeftBuyNum and getMaxBugNum.
        return NumberParser.parseInt(stock);
    }

    /**
     * 返回单次购物可买的最大个数
     */
    public int getMaxBugNum() {
        // Takes the lower of stock and the remaining limit. For example, a limited item with stock
        // 5 and leftBuyNum 2 allows 2, while an unlimited item with stock 5 gets 5 from both sides
        // and allows 5.
        return Math.min(getStockNum(),getLeftBuyNum());
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public boolean isCollected() {
        return collectStatus == 1;
    }

    public boolean isLimitBuy() {
        return limitStatus == 1;
    }

    public long getCurrentTime() {
        return NumberParser.parseLong(currentTime);
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public long getBeginTime() {
        return NumberParser.parseLong(beginTime);
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return NumberParser.parseLong(endTime);
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getGetGoldType() {
        return getGoldType;
    }

    public void setGetGoldType(String getGoldType) {
        this.getGoldType = getGoldType;
    }

    public String getGetGoldValue() {
        return getGoldValue;
    }

    public void setGetGoldValue(String getGoldValue) {
        this.getGoldValue = getGoldValue;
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

    public int getLeftBuyNum() {
        // When the item is not limited, the stock count is returned, so callers can treat this
        // value as an upper bound in both cases.
        return isLimitBuy() ? leftBuyNum : getStockNum();
    }

    public void setLeftBuyNum(int leftBuyNum) {
        this.leftBuyNum = leftBuyNum;
    }

    public boolean isClosed() {
        return isClosed == 1;
    }

    public boolean isSoldOut() {
        // Compares the raw stock text with "0" rather than the parsed count, so only that exact
        // string reports sold out.
        return stock.equals("0");
    }

    public void setIsClosed(int isClosed) {
        this.isClosed = isClosed;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    /**
     * 返回商品H5分享的地址
     */
    public String getShareUrl() {
        // The WAP.GOODS_DETAIL URL serves as a String.format template, with the goods id filled
        // into its format specifier.
        return String.format(WAP.GOODS_DETAIL.getUrl(),goodsId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order defines the parcel layout and must match the constructor above field by
        // field. Adding a field means adding it at the same position in both.
        dest.writeString(goodsId);
        dest.writeString(goodsName);
        dest.writeString(priceNow);
        dest.writeString(priceSpecial);
        dest.writeString(priceOrigin);
        dest.writeTypedList(images);
        dest.writeString(sales);
        dest.writeInt(isClosed);
        dest.writeString(commentsNum);
        dest.writeDouble(goodsRank);
        dest.writeString(description);
        dest.writeString(stock);
        dest.writeInt(collectStatus);
        dest.writeInt(limitStatus);
        dest.writeString(currentTime);
        dest.writeString(beginTime);
        dest.writeString(endTime);
        dest.writeString(getGoldType);
        dest.writeString(getGoldValue);
        dest.writeString(useGoldType);
        dest.writeString(useGoldValue);
        dest.writeInt(leftBuyNum);
        dest.writeString(cateId);
    }

    /**
     * Android looks up this CREATOR field to rebuild GoodsDetail instances and arrays from a
     * Parcel.
     */
    public static final Creator<GoodsDetail> CREATOR = new Creator<GoodsDetail>() {
        @Override
        public GoodsDetail createFromParcel(Parcel in) {
            return new GoodsDetail(in);
        }

        @Override
        public GoodsDetail[] newArray(int size) {
            return new GoodsDetail[size];
        }
    };

}
