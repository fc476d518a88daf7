/*
 * Holds an immutable postal address of six strings that Gson serializes under the JSON keys given
 * in each annotation, and that Android can pass between components as a Parcelable. The public
 * constructor sets every field once. writeToParcel and the parcel constructor carry the same six
 * values in the same fixed order, so a parcel round trip rebuilds an address with equal field
 * values.
 */
package com.pelvobex.lib.network.model.request.shippingbody;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AvsAddress implements Parcelable{

    /**
     * Android looks up this static field by name to rebuild instances from a parcel;
     * ShippingAddress relies on it when it reads its nested AvsAddress back with readValue.
     */
    public static final Creator<AvsAddress> CREATOR = new Creator<AvsAddress>() {
        @Override
        public AvsAddress createFromParcel(Parcel source) {
            return new AvsAddress(source);
        }

        @Override
        public AvsAddress[] newArray(int size) {
            return new AvsAddress[size];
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


    public AvsAddress(String addressLine1, String addressLine2, String city, String country, String state, String zipCode) {
        this.addressLine1 = addressLine1;
        this.addressLine2 = addressLine2;
        this.city = city;
        this.country = country;
        this.state = state;
        this.zipCode = zipCode;

    }

    /**
     * Reads the six values in exactly the order writeToParcel writes them; reordering either side
     * would silently swap fields such as city and country. Any field may be null, since writeValue
     * records nulls and readValue returns them as null.
     */
    AvsAddress(Parcel parcel) {

        addressLine1 = (String) parcel.readValue(String.class.getClassLoader());
        addressLine2 = (String) parcel.readValue(String.class.getClassLoader());
        city = (String) parcel.readValue(String.class.getClassLoader());
        country = (String) parcel.readValue(String.class.getClassLoader());
        state = (String) parcel.readValue(String.class.getClassLoader());
        zipCode = (String) parcel.readValue(String.class.getClassLoader());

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

}
