/*
 * Wraps one goods image value so it can be decoded from JSON and passed between Android components
 * as a Parcelable. The stored value is never returned raw: both getters hand it to
 * F.getQiniuImageUrl, with or without a width and height.
 */
package com.dornedor.aroundcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dornedor.aroundcar.F;
import com.google.gson.annotations.SerializedName;

public class GoodsImage implements Parcelable {

    @SerializedName("images")
    private String url;

    public String getUrl() {
        return F.getQiniuImageUrl(url);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 返回特定尺寸的图片Url
     */
    public String getUrl(int width,int height) {
        return F.getQiniuImageUrl(url,width,height);
    }

    /**
     * Reads back the single string written by writeToParcel. GoodsDetail relies on CREATOR to
     * rebuild lists of these.
     */
    protected GoodsImage(Parcel in) {
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    public static final Creator<GoodsImage> CREATOR = new Creator<GoodsImage>() {
        @Override
        public GoodsImage createFromParcel(Parcel in) {
            return new GoodsImage(in);
        }

        @Override
        public GoodsImage[] newArray(int size) {
            return new GoodsImage[size];
        }
    };

}
