/*
 * Holds a city name that can be passed between Android components as a Parcelable, and derives a
 * one-letter sort key from it.
 */
package com.dornedor.aroundcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dornedor.aroundcar.util.CharacterParser;

public class InsuranceCity implements Parcelable {

    private String cityName;

    public InsuranceCity(String cityName) {
        this.cityName = cityName;
    }

    protected InsuranceCity(Parcel in) {
        cityName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cityName);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * Takes the first character of CharacterParser's getSelling result for the name and
     * upper-cases it. A letter A to Z is returned as is, and anything else becomes "#". For
     * example, a result starting with "b" yields "B", and one starting with a digit yields "#".
     */
    public String getSortLetters() {
        CharacterParser characterParser = CharacterParser.getInstance();
        String sortString = characterParser.getSelling(cityName).substring(0,1).toUpperCase();
        String sortLetters;
        if (sortString.matches("[A-Z]")) {
            sortLetters = sortString.toUpperCase();
        } else {
            sortLetters = "#";
        }
        return sortLetters;
    }

    public static final Creator<InsuranceCity> CREATOR = new Creator<InsuranceCity>() {
        @Override
        public InsuranceCity createFromParcel(Parcel in) {
            return new InsuranceCity(in);
        }

        @Override
        public InsuranceCity[] newArray(int size) {
            return new InsuranceCity[size];
        }
    };
}
