/*
 * Holds a six-string postal address that Gson serializes under the annotated JSON keys and that
 * Android passes between components as a Parcelable. Besides plain getters, it builds a
 * single-line display string from some of its fields. The parcel methods carry the six values in
 * one fixed order that both sides must keep.
 */
package com.pelvobex.lib.network.model.request.shippingbody;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserAddress implements Parcelable {

    public static final Creator<UserAddress> CREATOR = new Creator<UserAddress>() {
        @Override
        public UserAddress createFromParcel(Parcel source) {
            return new UserAddress(source);
        }

        @Override
        public UserAddress[] newArray(int size) {
            return new UserAddress[size];
        }
    };


    @SerializedName("addressLine1")
    @Expose
    private final String addressLine1;

    @SerializedName("addressLine2")
    @Expose
    private final String addressLine2;

    @SerializedName("city")
    @Expose
    private final String city;

    @SerializedName("country")
    @Expose
    private final String country;

    @SerializedName("state")
    @Expose
    private final String state;

    @SerializedName("zipCode")
    @Expose
    private final String zipCode;


    public UserAddress(String addressLine1, String addressLine2, String city, String country, String state, String zipCode) {
        this.addressLine1 = addressLine1;
        this.addressLine2 = addressLine2;
        this.city = city;
        this.country = country;
        this.state = state;
        this.zipCode = zipCode;

    }

    /**
     * Reads the fields in the same order writeToParcel writes them, so the two sequences must
     * always change together.
     */
    UserAddress(Parcel parcel) {

        addressLine1 = (String) parcel.readValue(String.class.getClassLoader());
        addressLine2 = (String) parcel.readValue(String.class.getClassLoader());
        city = (String) parcel.readValue(String.class.getClassLoader());
        country = (String) parcel.readValue(String.class.getClassLoader());
        state = (String) parcel.readValue(String.class.getClassLoader());
        zipCode = (String) parcel.readValue(String.class.getClassLoader());

    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getZipCode() {
        return zipCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeValue(addressLine1);
        dest.writeValue(addressLine2);
        dest.writeValue(city);
        dest.writeValue(country);
        dest.writeValue(state);
        dest.writeValue(zipCode);
    }

    public String getUserAddressFormat() {
        String userAddressFormat = getAddressLine1() + ", ";
        if (getAddressLine2() != null && getAddressLine2().length() > 0 && !getAddressLine2().equals(" ")) {
            userAddressFormat += getAddressLine2() + ", ";
        }
        userAddressFormat += getState() + " " + getZipCode() + ", " + getCountry();

        return userAddressFormat;
    }
}
