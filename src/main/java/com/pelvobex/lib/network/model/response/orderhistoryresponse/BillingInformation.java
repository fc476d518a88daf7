/*
 * Carries a billing name and postal address read from JSON and passes it through Parcels. All
 * seven fields are strings written one after another with writeValue, which tags each entry so
 * that a null string comes back as null. The Parcel constructor, reached through CREATOR, must
 * read them in exactly the write order; because every entry has the same type, swapping two lines
 * would silently swap values such as city and state.
 */
package com.pelvobex.lib.network.model.response.orderhistoryresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BillingInformation implements Parcelable {

    @Expose
    @SerializedName("firstName")
    private final String firstName;

    @Expose
    @SerializedName("lastName")
    private final String lastName;

    /**
     * address1 and address2 are kept as separate strings and are never joined here; either may be
     * null when the JSON leaves the key out.
     */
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
    @SerializedName("postalCode")
    private final String postalCode;

    /**
     * Reads the seven strings in the order writeToParcel wrote them; a reordering on one side only
     * would still cast cleanly but give wrong fields.
     */
    BillingInformation(final Parcel in) {
        firstName = (String) in.readValue(String.class.getClassLoader());
        lastName = (String) in.readValue(String.class.getClassLoader());
        address1 = (String) in.readValue(String.class.getClassLoader());
        address2 = (String) in.readValue(String.class.getClassLoader());
        city = (String) in.readValue(String.class.getClassLoader());
        state = (String) in.readValue(String.class.getClassLoader());
        postalCode = (String) in.readValue(String.class.getClassLoader());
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

    public String getPostalCode() {
        return postalCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(firstName);
        dest.writeValue(lastName);
        dest.writeValue(address1);
        dest.writeValue(address2);
        dest.writeValue(city);
        dest.writeValue(state);
        dest.writeValue(postalCode);
    }

    public final static Creator<BillingInformation> CREATOR = new Creator<BillingInformation>() {
        @Override
        public BillingInformation createFromParcel(final Parcel in) {
            return new BillingInformation(in);
        }

        @Override
        public BillingInformation[] newArray(final int size) {
            return (new BillingInformation[size]);
        }
    };

}
