/*
 * A user's car, built by Gson from JSON, by Parcel from an Intent or Bundle, or from four picked
 * selection objects. The default flag is stored as the string "1" or "0" and exposed as a boolean.
 * A non-null brand is what isSetUp tests, and that gates the logo URL and the description text.
 * update copies another instance field by field.
 */
package com.dornedor.aroundcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dornedor.aroundcar.F;
import com.google.gson.annotations.SerializedName;

/**
 * 用户拥有车型
 */
public class OwnCar implements Parcelable {
    /**
     * Parcelable factory; each car is rebuilt through the Parcel constructor.
     */
    public static final Parcelable.Creator<OwnCar> CREATOR = new Parcelable.Creator<OwnCar>() {
        public OwnCar createFromParcel(Parcel in) {
            return new OwnCar(in);
        }

        public OwnCar[] newArray(int size) {
            return new OwnCar[size];
        }
    };
    @SerializedName("car_id")
    private String carId;
    @SerializedName("cx")
    private String series;
    @SerializedName("pl")
    private String outputVolume;
    @SerializedName("nf")
    private String manufactureYear;
    @SerializedName("parentId")
    private String parentId;
    /**
     * Kept as a string to match the server value; isDefault() treats only "1" as true.
     */
    @SerializedName("def")
    private String isDefault;
    @SerializedName("pp")
    private String brand;
    @SerializedName("pp_id")
    private String brandId;
    private String logo;    // 品牌 logo

    public OwnCar() {
    }

    /**
     * Reads the nine strings in exactly the order writeToParcel writes them; adding or reordering
     * a field means changing both methods together.
     */
    public OwnCar(Parcel in) {
        carId = in.readString();
        series = in.readString();
        outputVolume = in.readString();
        manufactureYear = in.readString();
        parentId = in.readString();
        isDefault = in.readString();
        brand = in.readString();
        brandId = in.readString();
        logo = in.readString();
    }

    /**
     * The car id comes from the year object, because that is the level that carries getCarId.
     * parentId and isDefault stay null here, so isDefault() returns false for a freshly built car.
     */
    public OwnCar(Brand brand, Series series, OutputVolume outputVolume, ManufactureYear manufactureYear) {
        carId = manufactureYear.getCarId();
        this.series = series.getName();
        this.outputVolume = outputVolume.getName();
        this.manufactureYear = manufactureYear.getYear();
        this.brand = brand.getName();
        this.brandId = brand.getBrandId();
        this.logo = brand.getLogo();
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getOutputVolume() {
        return outputVolume;
    }

    public void setOutputVolume(String outputVolume) {
        this.outputVolume = outputVolume;
    }

    public String getManufactureYear() {
        return manufactureYear;
    }

    public void setManufactureYear(String manufactureYear) {
        this.manufactureYear = manufactureYear;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public boolean isDefault() {
        return "1".equals(isDefault);
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault ? "1" : "0";
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    /**
     * A car counts as configured only when brand is non-null; the other fields are not checked.
     */
    public boolean isSetUp() {
        return brand != null;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * Returns an empty string when no brand is set, otherwise the logo passed through
     * F.getQiniuImageUrl.
     */
    public String getBrandImg() {
        return isSetUp() ? F.getQiniuImageUrl(logo) : "";
    }

    /**
     * Space-joins the four parts, for example brand "A", series "B", volume "1.6L" and year "2015"
     * give "A B 1.6L 2015". When no brand is set it returns the prompt "请选择您的车型".
     */
    public String getCarTypeDesc() {
        return isSetUp() ? brand + " " + series + " " + outputVolume + " " + manufactureYear : "请选择您的车型";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(carId);
        dest.writeString(series);
        dest.writeString(outputVolume);
        dest.writeString(manufactureYear);
        dest.writeString(parentId);
        dest.writeString(isDefault);
        dest.writeString(brand);
        dest.writeString(brandId);
        dest.writeString(logo);
    }

    /**
     * Copies all nine fields from the other car. The default flag goes through the boolean, so any
     * stored value other than "1" becomes "0".
     */
    public void update(OwnCar ownCar) {
        this.setCarId(ownCar.getCarId());
        this.setSeries(ownCar.getSeries());
        this.setOutputVolume(ownCar.getOutputVolume());
        this.setManufactureYear(ownCar.getManufactureYear());
        this.setParentId(ownCar.getParentId());
        this.setIsDefault(ownCar.isDefault());
        this.setBrand(ownCar.getBrand());
        this.setBrandId(ownCar.getBrandId());
        this.setLogo(ownCar.getLogo());
    }
}
