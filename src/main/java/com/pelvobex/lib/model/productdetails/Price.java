/*
 * Holds one typed price value from the JSON and carries both fields through a Parcel.
 */
package com.pelvobex.lib.model.productdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Price implements Parcelable {

    @SerializedName("type")
    @Expose
    private final String type;
    /**
     * Double rather than double, so a missing value stays null after parsing and after a Parcel
     * round trip.
     */
    @SerializedName("value")
    @Expose
    private final Double value;

    /**
     * Reads type first, then value, matching writeToParcel. Swapping them would make the String
     * and Double casts throw.
     */
    Price(Parcel in) {
        type = (String) in.readValue(String.class.getClassLoader());
        value = (Double) in.readValue(Double.class.getClassLoader());
    }


    public String getType() {
        return type;
    }

    public Double getValue() {
        return value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(type);
        dest.writeValue(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Pricing's readArrayList call reaches this field to rebuild each Price.
     */
    public static final Creator<Price> CREATOR = new Creator<Price>() {
        @Override
        public Price createFromParcel(Parcel in) {
            return new Price(in);
        }

        @Override
        public Price[] newArray(int size) {
            return new Price[size];
        }
    };

}
