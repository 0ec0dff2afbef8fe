/*
 * Holds a coupon read from JSON by Gson and passed between screens as a Parcelable. The Parcel
 * constructor and writeToParcel share one order: three strings, then two longs. isOverdue is
 * transient, so Gson also skips it. A parcelled copy therefore comes back with isOverdue false
 * until a list sets it again.
 */
package com.dornedor.aroundcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 红包 (coupon): its value, the least order amount it needs and when it can be used (unix
 * seconds). isOverdue is worked out by the lists that show it and is not parcelled.
 */
public class RedEnvelope implements Parcelable {
    public static final Parcelable.Creator<RedEnvelope> CREATOR = new Parcelable.Creator<RedEnvelope>() {
        public RedEnvelope createFromParcel(Parcel in) {
            return new RedEnvelope(in);
        }

        public RedEnvelope[] newArray(int size) {
            return new RedEnvelope[size];
        }
    };
    @SerializedName("coupon_id")
    private String couponId;
    @SerializedName("coupon_value")
    private String couponValue;
    @SerializedName("min_amount")
    private String minAmount;
    /**
     * The start and end times are longs, and a missing key leaves them at 0.
     */
    @SerializedName("start_time")
    private long startTime;
    @SerializedName("end_time")
    private long endTime;
    private transient boolean isOverdue;

    public RedEnvelope() {
    }

    /**
     * Must match writeToParcel field for field; isOverdue is left out of both.
     */
    protected RedEnvelope(Parcel in) {
        couponId = in.readString();
        couponValue = in.readString();
        minAmount = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
    }

    public String getCouponId() {
        return couponId;
    }

    public String getCouponValue() {
        return couponValue;
    }

    public String getMinAmount() {
        return minAmount;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * This is the only time setter, and it does not recompute isOverdue; whoever changes the end
     * time must set that flag again.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isOverdue() {
        return isOverdue;
    }

    public void setIsOverdue(boolean isOverdue) {
        this.isOverdue = isOverdue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(couponId);
        dest.writeString(couponValue);
        dest.writeString(minAmount);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
    }
}
