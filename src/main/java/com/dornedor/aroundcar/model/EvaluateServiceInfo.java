/*
 * Bundles a store's display data with its evaluation state and service time so the screens can
 * pass it along as a Parcelable. The constructor sets only shopId, and the setters fill in the
 * rest. The Parcel constructor and writeToParcel share one field order: four strings, then an int,
 * a long and an int.
 */
package com.dornedor.aroundcar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The store (service shop) an order is evaluated for, handed between the evaluate screens.
 * serviceType is 1 for a goods order and 2 for a new-car order.
 */
public class EvaluateServiceInfo implements Parcelable {
    public static final Parcelable.Creator<EvaluateServiceInfo> CREATOR = new Parcelable.Creator<EvaluateServiceInfo>() {
        public EvaluateServiceInfo createFromParcel(Parcel in) {
            return new EvaluateServiceInfo(in);
        }

        public EvaluateServiceInfo[] newArray(int size) {
            return new EvaluateServiceInfo[size];
        }
    };
    private String shopId;
    private String shopName;
    private String shopAddress;
    private String shopImage;
    /**
     * Starts at 0 until set, because an int field defaults to zero.
     */
    private int evaluateStatus;
    private long serviceTime;
    private int serviceType;

    /**
     * The other fields stay null or zero until their setters run, and a parcel of such an object
     * carries those nulls and zeros through unchanged.
     */
    public EvaluateServiceInfo(String shopId) {
        this.shopId = shopId;
    }

    /**
     * Must mirror writeToParcel exactly: swapping a readInt and a readLong would misread the bytes
     * and throw every later value off.
     */
    protected EvaluateServiceInfo(Parcel in) {
        shopId = in.readString();
        shopName = in.readString();
        shopAddress = in.readString();
        shopImage = in.readString();
        evaluateStatus = in.readInt();
        serviceTime = in.readLong();
        serviceType = in.readInt();
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
    }

    public String getShopImage() {
        return shopImage;
    }

    public void setShopImage(String shopImage) {
        this.shopImage = shopImage;
    }

    /**
     * 1 once the store has been evaluated.
     */
    public int getEvaluateStatus() {
        return evaluateStatus;
    }

    public void setEvaluateStatus(int evaluateStatus) {
        this.evaluateStatus = evaluateStatus;
    }

    public long getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(long serviceTime) {
        this.serviceTime = serviceTime;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the strings first and the numbers after them, the same order the Parcel
        // constructor reads back.
        dest.writeString(shopId);
        dest.writeString(shopName);
        dest.writeString(shopAddress);
        dest.writeString(shopImage);
        dest.writeInt(evaluateStatus);
        dest.writeLong(serviceTime);
        dest.writeInt(serviceType);
    }
}
