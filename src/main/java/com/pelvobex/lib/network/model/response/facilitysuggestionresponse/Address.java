/*
 * Holds the four address parts of a suggested facility, parsed from JSON by Gson and sent between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel share one order:
 * addressLine, city, state, zipCode. CREATOR rebuilds the object from that order.
 */
package com.pelvobex.lib.network.model.response.facilitysuggestionresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Street address of a suggested facility, such as a funeral home or hospital.
 */
public class Address implements Parcelable {

    @SerializedName("addressLine")
    @Expose
    private final String addressLine;
    @SerializedName("city")
    @Expose
    private final String city;
    @SerializedName("state")
    @Expose
    private final String state;
    /**
     * zipCode is a String, so leading zeros, as in 02134, are kept.
     */
    @SerializedName("zipCode")
    @Expose
    private final String zipCode;

    /**
     * All four values are strings, so a reordering here would not throw; it would silently put the
     * city into addressLine and so on.
     */
    Address(Parcel in) {
        addressLine = (String) in.readValue(String.class.getClassLoader());
        city = (String) in.readValue(String.class.getClassLoader());
        state = (String) in.readValue(String.class.getClassLoader());
        zipCode = (String) in.readValue(String.class.getClassLoader());
    }

    public String getAddressLine() {
        return addressLine;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZipCode() {
        return zipCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(addressLine);
        dest.writeValue(city);
        dest.writeValue(state);
        dest.writeValue(zipCode);
    }

    /**
     * Returns 0 because the object writes no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
