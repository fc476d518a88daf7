/*
 * Holds the six parts of a postal address, which Gson writes as a nested JSON object under the
 * keys shown, and passes the same six strings through a Parcel. The parcel format depends only on
 * position: writeToParcel writes addressLine1 through postalCode in declaration order, and the
 * Parcel constructor reads them back in that same order. Adding, removing or moving a field means
 * changing both methods at the same spot.
 */
package com.pelvobex.lib.network.model.request.addressbody;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Address implements Parcelable {

    @Expose
    @SerializedName("addressLine1")
    private final String addressLine1;
    @Expose
    @SerializedName("addressLine2")
    private final String addressLine2;
    @Expose
    @SerializedName("cityLocality")
    private final String cityLocality;
    @Expose
    @SerializedName("stateProvince")
    private final String stateProvince;
    @Expose
    @SerializedName("countryRegion")
    private final String countryRegion;
    @Expose
    @SerializedName("postalCode")
    private final String postalCode;

    public Address(String addressLine1, String addressLine2, String cityLocality, String stateProvince, String countryRegion, String postalCode) {
        this.addressLine1 = addressLine1;
        this.addressLine2 = addressLine2;
        this.cityLocality = cityLocality;
        this.stateProvince = stateProvince;
        this.countryRegion = countryRegion;
        this.postalCode = postalCode;
    }

    //PRAGMA MARK - PARCELABLE

    Address(Parcel in) {
        // This constructor is package-private, so only the CREATOR below and code in this package
        // can build an Address from a Parcel. Each readValue returns null where a null String was
        // written, so null fields stay null after the round trip.
        addressLine1 = (String) in.readValue(String.class.getClassLoader());
        addressLine2 = (String) in.readValue(String.class.getClassLoader());
        cityLocality = (String) in.readValue(String.class.getClassLoader());
        stateProvince = (String) in.readValue(String.class.getClassLoader());
        countryRegion = (String) in.readValue(String.class.getClassLoader());
        postalCode = (String) in.readValue(String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeValue stores a type tag before the string, and readValue uses that tag on the
        // other side to restore the value, null included.
        dest.writeValue(addressLine1);
        dest.writeValue(addressLine2);
        dest.writeValue(cityLocality);
        dest.writeValue(stateProvince);
        dest.writeValue(countryRegion);
        dest.writeValue(postalCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel finds this CREATOR to rebuild an Address, for example when AddressBody reads its
     * address field with readValue.
     */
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
