/*
 * Describes where a cart ships: recipient name, company, phone, location type, visit time, a
 * profile address id, and the street-level UserAddress. Gson fills the final fields from their
 * serialized names, and the Parcelable code flattens them so the address can pass between Android
 * components. The read order in the Parcel constructor differs from the declaration order but
 * matches writeToParcel, which is what counts: profileAddressId comes last in both.
 */
package com.pelvobex.lib.network.model.response.viewcartresponses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShippingAddress implements Parcelable {
    @SerializedName("profileAddressId")
    @Expose
    private final String profileAddressId;
    @SerializedName("firstName")
    @Expose
    private final String firstName;
    @SerializedName("lastName")
    @Expose
    private final String lastName;
    @SerializedName("visitTime")
    @Expose
    private final String visitTime;
    @SerializedName("company")
    @Expose
    private final String company;
    @SerializedName("locationType")
    @Expose
    private final String locationType;
    @SerializedName("phoneNumber")
    @Expose
    private final String phoneNumber;
    @SerializedName("userAddress")
    @Expose
    private final UserAddress userAddress;

    /**
     * Reading must track writeToParcel entry by entry. Moving profileAddressId up next to its
     * declaration in only one of the two methods would load firstName's value into it and shift
     * every field after it.
     */
    ShippingAddress(Parcel in) {
        firstName = (String) in.readValue(String.class.getClassLoader());
        lastName = (String) in.readValue(String.class.getClassLoader());
        visitTime = (String) in.readValue(String.class.getClassLoader());
        company = (String) in.readValue(String.class.getClassLoader());
        locationType = (String) in.readValue(String.class.getClassLoader());
        phoneNumber = (String) in.readValue(String.class.getClassLoader());
        // The nested UserAddress is rebuilt by its own CREATOR, found through this class loader.
        userAddress = (UserAddress) in.readValue(UserAddress.class.getClassLoader());
        profileAddressId = (String) in.readValue(String.class.getClassLoader());
    }

    public static final Creator<ShippingAddress> CREATOR = new Creator<ShippingAddress>() {
        @Override
        public ShippingAddress createFromParcel(Parcel in) {
            return new ShippingAddress(in);
        }

        @Override
        public ShippingAddress[] newArray(int size) {
            return new ShippingAddress[size];
        }
    };

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getVisitTime() {
        return visitTime;
    }

    public String getCompany() {
        return company;
    }

    public String getLocationType() {
        return locationType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public UserAddress getUserAddress() {
        return userAddress;
    }

    public String getProfileAddressId() {
        return profileAddressId;
    }

    /**
     * The order here defines the parcel layout that the constructor expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(firstName);
        dest.writeValue(lastName);
        dest.writeValue(visitTime);
        dest.writeValue(company);
        dest.writeValue(locationType);
        dest.writeValue(phoneNumber);
        dest.writeValue(userAddress);
        dest.writeValue(profileAddressId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
