/*
 * Represents one state and country pair from a zip-code verification reply. Gson parses it, and it
 * is Parcelable so that VerifyZipCodeResponse can parcel lists of it.
 */
package com.pelvobex.lib.network.model.response.verifyzipcoderesponses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Address implements Parcelable {

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
    @SerializedName("state")
    @Expose
    private final String state;
    @SerializedName("country")
    @Expose
    private final String country;

    /**
     * Package-private, so other classes in this package can call it. It reads state before
     * country, the same order in which writeToParcel writes them.
     */
    Address(Parcel source) {
        state = (String) source.readValue(String.class.getClassLoader());
        country = (String) source.readValue(String.class.getClassLoader());
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(state);
        dest.writeValue(country);
    }
}
