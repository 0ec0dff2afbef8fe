/*
 * Pairs a category name with its chosen MaintenanceNewGoods so a plan line can be read from JSON
 * under cate_name and passed between screens as a Parcelable.
 */
package com.dornedor.aroundcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One maintenance category of a plan with the goods chosen for it; goods may be null.
 */
public class MaintenanceNewP implements Parcelable {
    public static final Creator<MaintenanceNewP> CREATOR = new Creator<MaintenanceNewP>() {
        @Override
        public MaintenanceNewP createFromParcel(Parcel in) {
            return new MaintenanceNewP(in);
        }

        @Override
        public MaintenanceNewP[] newArray(int size) {
            return new MaintenanceNewP[size];
        }
    };
    @SerializedName("cate_name")
    private String cateName;
    private MaintenanceNewGoods goods;

    public MaintenanceNewP() {
    }

    /**
     * Reads in writeToParcel's order. The class loader of MaintenanceNewGoods lets readParcelable
     * find that type's CREATOR.
     */
    protected MaintenanceNewP(Parcel in) {
        cateName = in.readString();
        goods = in.readParcelable(MaintenanceNewGoods.class.getClassLoader());
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public MaintenanceNewGoods getGoods() {
        return goods;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cateName);
        // writeParcelable writes a null marker for a null goods and readParcelable returns null
        // for it, so a line without goods survives the round trip.
        dest.writeParcelable(goods, flags);
    }
}
