/*
 * Holds the billing name, postal address and phone attached to a cart's credit card. Gson parses
 * it, and it is Parcelable so CreditCard can write it as a nested value. The nine strings are
 * parcelled in a fixed order: names, address lines, city, state, zip, phone, then country. The
 * constructor reads them back in that same order. This order differs from BillingAddress, where
 * country comes before the phone number, so the parcels of the two classes are not
 * interchangeable.
 */
package com.pelvobex.lib.network.model.response.viewcartresponses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BillTo implements Parcelable {

    public static final Creator<BillTo> CREATOR = new Creator<BillTo>() {
        @Override
        public BillTo createFromParcel(Parcel source) {
            return new BillTo(source);
        }

        @Override
        public BillTo[] newArray(int size) {
            return new BillTo[size];
        }
    };
    @SerializedName("firstName")
    @Expose
    private final String firstName;
    @SerializedName("lastName")
    @Expose
    private final String lastName;
    @SerializedName("address1")
    @Expose
    private final String address1;
    @SerializedName("address2")
    @Expose
    private final String address2;
    @SerializedName("city")
    @Expose
    private final String city;
    @SerializedName("state")
    @Expose
    private final String state;
    @SerializedName("zipCode")
    @Expose
    private final String zipCode;
    @SerializedName("phoneNumber")
    @Expose
    private final String phoneNumber;
    @SerializedName("country")
    @Expose
    private final String country;

    /**
     * Reached through CREATOR when CreditCard's readValue meets a BillTo entry. Each readValue
     * consumes one tagged string, and null strings survive the round trip.
     */
    BillTo(Parcel source) {
        firstName = (String) source.readValue(String.class.getClassLoader());
        lastName = (String) source.readValue(String.class.getClassLoader());
        address1 = (String) source.readValue(String.class.getClassLoader());
        address2 = (String) source.readValue(String.class.getClassLoader());
        city = (String) source.readValue(String.class.getClassLoader());
        state = (String) source.readValue(String.class.getClassLoader());
        zipCode = (String) source.readValue(String.class.getClassLoader());
        phoneNumber = (String) source.readValue(String.class.getClassLoader());
        country = (String) source.readValue(String.class.getClassLoader());
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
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

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getCountry() {
        return country;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is ignored, and every field is written the same way whatever flags are
     * passed.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(firstName);
        dest.writeValue(lastName);
        dest.writeValue(address1);
        dest.writeValue(address2);
        dest.writeValue(city);
        dest.writeValue(state);
        dest.writeValue(zipCode);
        dest.writeValue(phoneNumber);
        dest.writeValue(country);
    }
}
