/*
 * Carries a delivery address both as JSON through Gson and between screens as a Parcelable. The
 * short keys sheng, shi and qu map to province, city and district. The Parcel constructor and
 * writeToParcel must handle the nine strings in the same order. getAddress joins the parts for
 * display, and the default flag stays the server's "1" or "0" text behind boolean wrappers.
 */
package com.dornedor.aroundcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 收货地址. The JSON keys are the form fields the address screens post.
 */
public class DeliveryAddress implements Parcelable {
    /**
     * The Parcelable mechanism looks up this CREATOR to rebuild instances, and it hands each
     * parcel to the protected constructor.
     */
    public static final Parcelable.Creator<DeliveryAddress> CREATOR = new Parcelable.Creator<DeliveryAddress>() {
        public DeliveryAddress createFromParcel(Parcel in) {
            return new DeliveryAddress(in);
        }

        public DeliveryAddress[] newArray(int size) {
            return new DeliveryAddress[size];
        }
    };
    /**
     * addressId has no setter, so only JSON or a parcel gives it a value; an address built with
     * the empty constructor keeps it null.
     */
    @SerializedName("addr_id")
    private String addressId;
    private String consignee;
    @SerializedName("sheng")
    private String province;
    @SerializedName("shi")
    private String city;
    @SerializedName("qu")
    private String district;
    @SerializedName("address")
    private String streetAddress;
    private String zipcode;
    @SerializedName("phone_mob")
    private String phoneMob;
    /**
     * "1" for the default address.
     */
    @SerializedName("default")
    private String isDefault;

    /**
     * Leaves every field null; getAddress then returns an empty string and isDefault returns
     * false.
     */
    public DeliveryAddress() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other shifts every later field into the wrong slot.
     */
    protected DeliveryAddress(Parcel in) {
        addressId = in.readString();
        consignee = in.readString();
        province = in.readString();
        city = in.readString();
        district = in.readString();
        streetAddress = in.readString();
        zipcode = in.readString();
        phoneMob = in.readString();
        isDefault = in.readString();
    }

    public String getAddressId() {
        return addressId;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    /**
     * The whole address: province, city, district and street joined, e.g.
     * "江苏省常州市武进区湖塘路1号".
     */
    public String getAddress() {
        // nonNull turns each null part into "", so with no district the result is province, city
        // and street run together, never the text "null".
        return nonNull(province) + nonNull(city) + nonNull(district) + nonNull(streetAddress);
    }

    public String getZipCode() {
        return zipcode;
    }

    public String getPhoneMob() {
        return phoneMob;
    }

    public void setPhoneMob(String phoneMob) {
        this.phoneMob = phoneMob;
    }

    public String getIsDefault() {
        return isDefault;
    }

    /**
     * Any value other than "1" means not default, including null and "0".
     */
    public boolean isDefault() {
        return "1".equals(isDefault);
    }

    public void setIsDefault(boolean isDefault) {
        // Stores the flag back in the same "1"/"0" text form that the JSON key default carries.
        this.isDefault = isDefault ? "1" : "0";
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(addressId);
        dest.writeString(consignee);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeString(streetAddress);
        dest.writeString(zipcode);
        dest.writeString(phoneMob);
        dest.writeString(isDefault);
    }
}
