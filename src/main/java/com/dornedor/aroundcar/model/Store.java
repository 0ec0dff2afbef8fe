/*
 * Store is filled from server JSON, with SerializedName mapping the keys to fields, and is passed
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel must handle
 * the same fields in the same order. Level, latitude and longitude are stored as text and turned
 * into numbers by NumberParser only when a getter reads them.
 */
package com.dornedor.aroundcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dornedor.aroundcar.F;
import com.dornedor.common.util.NumberParser;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

/**
 * 服务店: a store of the store lists and the map. lat and lng are kept as the server sends them.
 */
public class Store implements Parcelable {
    /**
     * Android uses CREATOR to rebuild a Store from a Parcel; newArray returns an array of the
     * requested size with every slot null.
     */
    public static final Parcelable.Creator<Store> CREATOR = new Parcelable.Creator<Store>() {
        public Store createFromParcel(Parcel in) {
            return new Store(in);
        }

        public Store[] newArray(int size) {
            return new Store[size];
        }
    };
    @SerializedName("id")
    private String storeId;
    @SerializedName("short_name")
    private String shortName;
    @SerializedName("addr")
    private String address;
    private String images;
    private String level;
    private String lat;
    private String lng;
    /** 服务店距离当前物理位置千米数 */
    private double distance;

    public Store() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them. A new field must go at the same
     * place in both methods, or every later field reads the wrong value.
     */
    protected Store(Parcel in) {
        storeId = in.readString();
        shortName = in.readString();
        address = in.readString();
        images = in.readString();
        level = in.readString();
        lat = in.readString();
        lng = in.readString();
        distance = in.readDouble();
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * The raw image key; getImage gives the 200x200 image address.
     */
    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    /**
     * Builds the address from the image key each time it is called, at a fixed size of 200 by 200.
     */
    public String getImage() {
        return F.getQiniuImageUrl(images, 200, 200);
    }

    /**
     * The store's rating, 0 to 5.
     */
    public float getLevel() {
        // The text level is parsed as a double and then narrowed to float, which is the type a
        // rating display takes.
        return (float) NumberParser.parseDouble(level);
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public double getLatitude() {
        return NumberParser.parseDouble(lat);
    }

    public double getLongitude() {
        return NumberParser.parseDouble(lng);
    }

    /**
     * The distance with one decimal, e.g. "2.5km".
     */
    public String getDistanceStr() {
        // Rounds to one decimal, so 2.46 becomes "2.5km". Locale.CHINESE keeps the decimal point
        // as '.' whatever the device language is.
        return String.format(Locale.CHINESE, "%.1fkm", distance);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(storeId);
        dest.writeString(shortName);
        dest.writeString(address);
        dest.writeString(images);
        dest.writeString(level);
        dest.writeString(lat);
        dest.writeString(lng);
        // distance is written last and as a double, to match the readDouble at the end of the
        // constructor.
        dest.writeDouble(distance);
    }
}
