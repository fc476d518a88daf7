/*
 * Describes a billing contact and address for Gson to write under the keys shown: names, business
 * name, street lines, city, state, zip code, a list of Phone entries, country, address type and
 * email. The same twelve fields go through a Parcel by position, with phones written as a list
 * between zipCode and country. writeToParcel and the Parcel constructor walk the fields in
 * declaration order. Any field added or moved must change in both methods at the same spot, or
 * every later value is read into the wrong field.
 */
package com.pelvobex.lib.network.model.request.savecardrequestbody;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BillingAddress implements Parcelable {

    @Expose
    @SerializedName("firstName")
    private final String firstName;
    @Expose
    @SerializedName("lastName")
    private final String lastName;
    @Expose
    @SerializedName("businessName")
    private final String businessName;
    @Expose
    @SerializedName("address1")
    private final String address1;
    @Expose
    @SerializedName("address2")
    private final String address2;
    @Expose
    @SerializedName("city")
    private final String city;
    @Expose
    @SerializedName("state")
    private final String state;
    @Expose
    @SerializedName("zipCode")
    private final String zipCode;
    @Expose
    @SerializedName("phones")
    private List<Phone> phones = null;
    @Expose
    @SerializedName("country")
    private final String country;
    @Expose
    @SerializedName("addressType")
    private final String addressType;
    @Expose
    @SerializedName("email")
    private final String email;

    public BillingAddress(String firstName, String lastName, String businessName, String address1, String address2, String city, String state, String zipCode, List<Phone> phones, String country, String addressType, String email) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.businessName = businessName;
        this.address1 = address1;
        this.address2 = address2;
        this.city = city;
        this.state = state;
        this.zipCode = zipCode;
        this.phones = phones;
        this.country = country;
        this.addressType = addressType;
        this.email = email;
    }

    //PRAGMA MARK - PARCELABLE

    protected BillingAddress(Parcel in) {
        firstName = (String) in.readValue(String.class.getClassLoader());
        lastName = (String) in.readValue(String.class.getClassLoader());
        businessName = (String) in.readValue(String.class.getClassLoader());
        address1 = (String) in.readValue(String.class.getClassLoader());
        address2 = (String) in.readValue(String.class.getClassLoader());
        city = (String) in.readValue(String.class.getClassLoader());
        state = (String) in.readValue(String.class.getClassLoader());
        zipCode = (String) in.readValue(String.class.getClassLoader());
        // readList needs an existing list to append to, so a new ArrayList is created first. A
        // null phones list written by writeToParcel has a count of -1 and therefore comes back as
        // an empty list.
        phones = new ArrayList<>();
        // Phone's class loader lets each element be rebuilt through Phone.CREATOR, which reads
        // that entry's six fields.
        in.readList(phones, Phone.class.getClassLoader());
        country = (String) in.readValue(String.class.getClassLoader());
        addressType = (String) in.readValue(String.class.getClassLoader());
        email = (String) in.readValue(String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The eleven string values share one type, so if two of them are swapped in only one of
        // the two methods, the code still runs and the values simply land in each other's fields.
        dest.writeValue(firstName);
        dest.writeValue(lastName);
        dest.writeValue(businessName);
        dest.writeValue(address1);
        dest.writeValue(address2);
        dest.writeValue(city);
        dest.writeValue(state);
        dest.writeValue(zipCode);
        // writeList stores the size and then writes each Phone with writeValue, which records the
        // class name followed by that Phone's own fields.
        dest.writeList(phones);
        dest.writeValue(country);
        dest.writeValue(addressType);
        dest.writeValue(email);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses this CREATOR to rebuild a BillingAddress, for example when SaveCardRequestBody
     * reads its billingAddress field.
     */
    public static final Creator<BillingAddress> CREATOR = new Creator<BillingAddress>() {
        @Override
        public BillingAddress createFromParcel(Parcel in) {
            return new BillingAddress(in);
        }

        @Override
        public BillingAddress[] newArray(int size) {
            return new BillingAddress[size];
        }
    };
}
