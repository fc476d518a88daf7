/*
 * Holds a billing contact and address plus four yes/no flags as immutable values. Gson serializes
 * it under the @SerializedName keys, and Android passes it between components as a Parcelable. The
 * public constructor fills every field. The Parcel constructor, reached through CREATOR, rebuilds
 * an instance by reading the values back in exactly the order writeToParcel writes them. No
 * getters exist, so the data leaves the object only through Gson or a Parcel.
 */
package com.pelvobex.lib.model.requestmodel.creditcardrequestmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BillTo implements Parcelable {

    @SerializedName("phoneNumber")
    @Expose
    private final String phoneNumber;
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
    @SerializedName("country")
    @Expose
    private final String country;
    @SerializedName("email")
    @Expose
    private final String email;
    /**
     * The JSON key is all lower case, "membershipid", unlike the field name, so that spelling is
     * what appears in the serialized body.
     */
    @SerializedName("membershipid")
    @Expose
    private final String membershipId;
    /**
     * The four flags are boxed Booleans, but the public constructor takes primitive booleans, so
     * an instance built through it never holds null in them.
     */
    @SerializedName("reminder")
    @Expose
    private final Boolean reminder;
    @SerializedName("promotion")
    @Expose
    private final Boolean promotion;
    @SerializedName("isZipValid")
    @Expose
    private final Boolean isZipValid;
    @SerializedName("isSaveToProfile")
    @Expose
    private final Boolean isSaveToProfile;

    /**
     * Eleven String parameters in a row share one type, so the compiler cannot catch two swapped
     * arguments such as city and state; the order is phoneNumber through membershipId as listed.
     */
    public BillTo(String phoneNumber, String firstName, String lastName, String address1, String address2, String city, String state, String zipCode, String country, String email, String membershipId, boolean reminder, boolean promotion, boolean isZipValid, boolean isSaveToProfile) {
        this.phoneNumber = phoneNumber;
        this.firstName = firstName;
        this.lastName = lastName;
        this.address1 = address1;
        this.address2 = address2;
        this.city = city;
        this.state = state;
        this.zipCode = zipCode;
        this.country = country;
        this.email = email;
        this.membershipId = membershipId;
        this.reminder = reminder;
        this.promotion = promotion;
        this.isZipValid = isZipValid;
        this.isSaveToProfile = isSaveToProfile;
    }

    /**
     * A Parcel stores values by position with no field names. Adding, removing or reordering a
     * field must therefore be done here and in writeToParcel together, or every later value is
     * read into the wrong field and its cast throws ClassCastException.
     */
    BillTo(Parcel in) {
        this.phoneNumber = (String) in.readValue(String.class.getClassLoader());
        this.firstName = (String) in.readValue(String.class.getClassLoader());
        this.lastName = (String) in.readValue(String.class.getClassLoader());
        this.address1 = (String) in.readValue(String.class.getClassLoader());
        this.address2 = (String) in.readValue(String.class.getClassLoader());
        this.city = (String) in.readValue(String.class.getClassLoader());
        this.state = (String) in.readValue(String.class.getClassLoader());
        this.zipCode = (String) in.readValue(String.class.getClassLoader());
        this.country = (String) in.readValue(String.class.getClassLoader());
        this.email = (String) in.readValue(String.class.getClassLoader());
        this.membershipId = (String) in.readValue(String.class.getClassLoader());
        // Booleans come back as Boolean objects from the type tag that writeValue stored; the
        // class loader argument has no effect for these tag types.
        this.reminder = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.promotion = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isZipValid = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isSaveToProfile = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(phoneNumber);
        parcel.writeValue(firstName);
        parcel.writeValue(lastName);
        parcel.writeValue(address1);
        parcel.writeValue(address2);
        parcel.writeValue(city);
        parcel.writeValue(state);
        parcel.writeValue(zipCode);
        parcel.writeValue(country);
        parcel.writeValue(email);
        parcel.writeValue(membershipId);
        parcel.writeValue(reminder);
        parcel.writeValue(promotion);
        parcel.writeValue(isZipValid);
        parcel.writeValue(isSaveToProfile);
    }

    /**
     * Zero declares that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by the exact name CREATOR to rebuild instances.
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an array
     * of nulls.
     */
    public static final Parcelable.Creator<BillTo> CREATOR = new Parcelable.Creator<BillTo>() {
        @Override
        public BillTo createFromParcel(Parcel in) {
            return new BillTo(in);
        }

        @Override
        public BillTo[] newArray(int size) {
            return new BillTo[size];
        }
    };

}
