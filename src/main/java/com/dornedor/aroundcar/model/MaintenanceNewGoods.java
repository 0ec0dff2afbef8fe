/*
 * Holds one maintenance goods item that Gson fills from snake_case JSON keys, and that Android
 * passes between components as a Parcelable. Prices, sales and gold settings arrive as strings.
 * They are parsed to numbers only inside getTotalPrice and getGoldFee, and both of those read the
 * same price field. The Parcel constructor and writeToParcel must handle the fields in one
 * identical order, and the platform rebuilds instances through CREATOR. The gold-type codes tested
 * in getGoldFee are the string constants declared in NewCar.
 */
package com.dornedor.aroundcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dornedor.aroundcar.F;
import com.dornedor.common.util.NumberParser;
import com.google.gson.annotations.SerializedName;

public class MaintenanceNewGoods implements Parcelable {
    @SerializedName("goods_id")
    private String goodsId;
    @SerializedName("goods_name")
    private String goodsName;
    @SerializedName("cate_id")
    private String cateId;
    @SerializedName("default_image")
    private String defaultImage;
    private String price;
    @SerializedName("market_price")
    private String marketPrice;
    @SerializedName("discount_price")
    private String discountPrice;
    @SerializedName("is_all")
    private String isAll;
    @SerializedName("cate_name")
    private String cateName;
    private String sales;
    /**
     * The quantity field, like price and sales, has no annotation, so Gson matches it by field
     * name. It is the multiplier in getTotalPrice.
     */
    private int quantity;

    @SerializedName("use_gold_type")
    private String useGoldType;
    @SerializedName("use_gold_value")
    private String useGoldValue;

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

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    /**
     * Unlike the other getters, this one does not return the stored value directly: it passes
     * defaultImage through F.getQiniuImageUrl. writeToParcel still writes the raw field, so a
     * parcelled copy keeps the unconverted value.
     */
    public String getDefaultImage() {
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

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getIsAll() {
        return isAll;
    }

    public void setIsAll(String isAll) {
        this.isAll = isAll;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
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

    /**
     * Unit price times quantity; for example, price "12.5" with quantity 4 gives 50.0. The
     * marketPrice and discountPrice fields play no part here.
     */
    public double getTotalPrice() {
        return NumberParser.parseDouble(price) * quantity;
    }

    /**
     * The realUseGoldNum field has no JSON annotation, so callers usually set it. It travels
     * through the Parcel as the last int written and read.
     */
    public int getRealUseGoldNum() {
        return realUseGoldNum;
    }

    public void setRealUseGoldNum(int realUseGoldNum) {
        this.realUseGoldNum = realUseGoldNum;
    }

    // 实际使用的金币
    private int realUseGoldNum;

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field needs its read and
     * its write at the same position in both methods, or every later value is read into the wrong
     * field.
     */
    protected MaintenanceNewGoods(Parcel in) {
        goodsId = in.readString();
        goodsName = in.readString();
        cateId = in.readString();
        defaultImage = in.readString();
        price = in.readString();
        marketPrice = in.readString();
        discountPrice = in.readString();
        isAll = in.readString();
        cateName = in.readString();
        sales = in.readString();
        quantity = in.readInt();
        useGoldType = in.readString();
        useGoldValue = in.readString();
        realUseGoldNum = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(goodsId);
        dest.writeString(goodsName);
        dest.writeString(cateId);
        dest.writeString(defaultImage);
        dest.writeString(price);
        dest.writeString(marketPrice);
        dest.writeString(discountPrice);
        dest.writeString(isAll);
        dest.writeString(cateName);
        dest.writeString(sales);
        dest.writeInt(quantity);
        dest.writeString(useGoldType);
        dest.writeString(useGoldValue);
        dest.writeInt(realUseGoldNum);
    }

    /**
     * The platform calls this factory to rebuild objects from a Parcel. newArray only allocates an
     * array and leaves every slot null.
     */
    public static final Creator<MaintenanceNewGoods> CREATOR = new Creator<MaintenanceNewGoods>() {
        @Override
        public MaintenanceNewGoods createFromParcel(Parcel in) {
            return new MaintenanceNewGoods(in);
        }

        @Override
        public MaintenanceNewGoods[] newArray(int size) {
            return new MaintenanceNewGoods[size];
        }
    };

    /**
     * Gold fee for one unit, chosen by useGoldType. With "1" it is useGoldValue as a number, e.g.
     * "5" gives 5.0. With "2" it is a percentage of price. Any other code, including GOLD_NOT_USE,
     * gives 0.
     */
    public double getGoldFee() {
        double fee = 0;
        if (NewCar.GOLD_TYPE_NUM.equals(useGoldType)) {
            fee = NumberParser.parseDouble(useGoldValue);
        } else if (NewCar.GOLD_TYPE_RATIO.equals(useGoldType)) {
            // useGoldValue is a percent, so it is divided by 100 before it multiplies price; for
            // example, "10" with price "200" gives 0.1 × 200 = 20.0. Quantity is not applied.
            fee = NumberParser.parseDouble(useGoldValue) / 100 * NumberParser.parseDouble(price);
        }
        return fee;
    }
}
