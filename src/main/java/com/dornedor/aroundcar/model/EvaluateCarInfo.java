/*
 * Holds a car's id, image, model, parameters and evaluation status so it can be passed between
 * Android components as a Parcelable. Only the id is set on construction, and the rest is filled
 * through setters. writeToParcel and the protected Parcel constructor handle the same five fields
 * in the same order. CREATOR is what the platform calls to rebuild an instance from a Parcel.
 */
package com.dornedor.aroundcar.model;

import android.os.Parcel;
import android.os.Parcelable;

public class EvaluateCarInfo implements Parcelable {

    private String carId;

    private String carImage; // 车辆图片

    private String carModule; // 车辆型号

    private String carParameter; // 车辆参数

    private int evaluateStatus; // 评价状态

    public EvaluateCarInfo(String carId) {
        this.carId = carId;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getCarImage() {
        return carImage;
    }

    public void setCarImage(String carImage) {
        this.carImage = carImage;
    }

    public String getCarModule() {
        return carModule;
    }

    public void setCarModule(String carModule) {
        this.carModule = carModule;
    }

    public String getCarParameter() {
        return carParameter;
    }

    public void setCarParameter(String carParameter) {
        this.carParameter = carParameter;
    }

    public int getEvaluateStatus() {
        return evaluateStatus;
    }

    public void setEvaluateStatus(int evaluateStatus) {
        this.evaluateStatus = evaluateStatus;
    }

    /**
     * Reads must follow writeToParcel's order exactly: four strings, then one int. Swapping two
     * lines here without mirroring the change there would put values into the wrong fields.
     */
    protected EvaluateCarInfo(Parcel in) {
        carId = in.readString();
        carImage = in.readString();
        carModule = in.readString();
        carParameter = in.readString();
        evaluateStatus = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(carId);
        dest.writeString(carImage);
        dest.writeString(carModule);
        dest.writeString(carParameter);
        dest.writeInt(evaluateStatus);
    }

    public static final Creator<EvaluateCarInfo> CREATOR = new Creator<EvaluateCarInfo>() {
        @Override
        public EvaluateCarInfo createFromParcel(Parcel in) {
            return new EvaluateCarInfo(in);
        }

        @Override
        public EvaluateCarInfo[] newArray(int size) {
            return new EvaluateCarInfo[size];
        }
    };

}
