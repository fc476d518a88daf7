/*
 * Holds one billing address from a saved-card JSON response and lets it move between Android
 * components as a Parcelable. Gson fills the private final fields by reflection from the keys
 * named in @SerializedName, and the getters only return them. The Parcel constructor and
 * writeToParcel work as a pair. writeToParcel emits eleven strings and then the phone list, and
 * the constructor reads them back in exactly that order. Any field that is added, removed or
 * reordered must therefore change both methods together.
 */
package com.pelvobex.lib.network.model.response.savedcardresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BillingAddress implements Parcelable {

    /**
     * Android finds this static field by name when it rebuilds instances, so it must stay public,
     * static and named CREATOR. newArray only allocates an array of nulls of the requested size.
     */
    public static final Creator<BillingAddress> CREATOR = new Creator<BillingAddress>() {
        @Override
        public BillingAddress createFromParcel(Parcel source) {
            return new BillingAddress(source);
        }

        @Override
        public BillingAddress[] newArray(int size) {
            return new BillingAddress[size];
        }
    };
    @SerializedName("customerId")
    @Expose
    private final String customerId;
    @SerializedName("firstName")
    @Expose
    private final String firstName;
    @SerializedName("lastName")
    @Expose
    private final String lastName;
    @SerializedName("email")
    @Expose
    private final String email;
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
    @SerializedName("country")
    @Expose
    private final String country;
    @SerializedName("phoneNumber")
    @Expose
    private final String phoneNumber;
    /**
     * Starts as an empty list so the Parcel constructor has a container to fill. readList appends,
     * so after unparcelling the list holds exactly the parcelled elements.
     */
    @SerializedName("phones")
    @Expose
    private final List<Phone> phones = new ArrayList<>();

    /**
     * writeValue puts a type tag before each entry, so a null field comes back as null here rather
     * than failing. The String cast matches the tag that writeValue recorded for a string.
     */
    BillingAddress(Parcel source) {
        customerId = (String) source.readValue(String.class.getClassLoader());
        firstName = (String) source.readValue(String.class.getClassLoader());
        lastName = (String) source.readValue(String.class.getClassLoader());
        email = (String) source.readValue(String.class.getClassLoader());
        address1 = (String) source.readValue(String.class.getClassLoader());
        address2 = (String) source.readValue(String.class.getClassLoader());
        city = (String) source.readValue(String.class.getClassLoader());
        state = (String) source.readValue(String.class.getClassLoader());
        zipCode = (String) source.readValue(String.class.getClassLoader());
        country = (String) source.readValue(String.class.getClassLoader());
        phoneNumber = (String) source.readValue(String.class.getClassLoader());
        // This is the last read, matching the final writeList. Phone's class loader is passed so
        // readList can find each element's CREATOR.
        source.readList(phones, Phone.class.getClassLoader());
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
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

    public String getCountry() {
        return country;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Returns the live list, not a copy. A caller that adds or removes entries changes this object
     * and what writeToParcel later writes.
     */
    public List<Phone> getPhones() {
        return phones;
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(customerId);
        dest.writeValue(firstName);
        dest.writeValue(lastName);
        dest.writeValue(email);
        dest.writeValue(address1);
        dest.writeValue(address2);
        dest.writeValue(city);
        dest.writeValue(state);
        dest.writeValue(zipCode);
        dest.writeValue(country);
        dest.writeValue(phoneNumber);
        dest.writeList(phones);
    }
}
