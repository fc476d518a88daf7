/*
 * Holds one recipient's delivery details for a shipping request: name, company, phone, location
 * type, instructions and visit time. It also carries the address as a UserAddress, plus an
 * AvsAddress with its entity type, latitude, longitude and three boolean flags. Gson maps each
 * field to the JSON key in its annotation. writeToParcel and the parcel constructor write and read
 * all eighteen fields in one fixed order, and each nested address handles its own fields through
 * its own Parcelable methods.
 */
package com.pelvobex.lib.network.model.request.shippingbody;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShippingAddress implements Parcelable {

    /**
     * Used when DeliveryOption calls Parcel.readValue to rebuild this address; createFromParcel
     * delegates to the parcel constructor below.
     */
    public static final Creator<ShippingAddress> CREATOR = new Creator<ShippingAddress>() {
        @Override
        public ShippingAddress createFromParcel(Parcel source) {
            return new ShippingAddress(source);
        }

        @Override
        public ShippingAddress[] newArray(int size) {
            return new ShippingAddress[size];
        }
    };

    /**
     * A second address object next to userAddress, with the same six-string shape as UserAddress
     * but serialized under its own key.
     */
    @SerializedName("avsAddress")
    @Expose
    private final AvsAddress avsAddress;

    @SerializedName("avsEntityType")
    @Expose
    private final String avsEntityType;

    /**
     * Latitude and longitude are kept as strings, so Gson writes them as JSON strings rather than
     * numbers, and no parsing or range check happens here.
     */
    @SerializedName("avsLatitude")
    @Expose
    private final String avsLatitude;

    @SerializedName("avsLongitude")
    @Expose
    private final String avsLongitude;

    /**
     * This flag and the other boolean fields are primitives, so Gson always writes them as true or
     * false and they can never be null, unlike the string fields.
     */
    @SerializedName("avsOverrideFlag")
    @Expose
    private final boolean avsOverrideFlag;

    @SerializedName("avsPerformed")
    @Expose
    private final boolean avsPerformed;

    @SerializedName("avsResult")
    @Expose
    private final boolean avsResult;

    @SerializedName("company")
    @Expose
    private final String company;

    @SerializedName("firstName")
    @Expose
    private final String firstName;

    @SerializedName("lastName")
    @Expose
    private final String lastName;

    @SerializedName("locationType")
    @Expose
    private final String locationType;

    @SerializedName("morningDeliverySelected")
    @Expose
    private final boolean morningDeliverySelected;

    @SerializedName("phoneNumber")
    @Expose
    private final String phoneNumber;

    @SerializedName("profileAddressId")
    @Expose
    private final String profileAddressId;

    @SerializedName("saveAddress")
    @Expose
    private final boolean saveAddress;

    @SerializedName("specialInstructions")
    @Expose
    private final String specialInstructions;

    @SerializedName("userAddress")
    @Expose
    private final UserAddress userAddress;

    @SerializedName("visitTime")
    @Expose
    private final String visitTime;

    /**
     * Takes all eighteen values by position. Neighbouring parameters often share a type, such as
     * several Strings or three booleans in a row, so swapping two arguments still compiles and
     * silently puts values in the wrong JSON keys.
     */
    public ShippingAddress(AvsAddress avsAddress, String avsEntityType, String avsLatitude, String avsLongitude,
                           boolean avsOverrideFlag, boolean avsPerformed, boolean avsResult,
                           String company, String firstName, String lastName, String locationType,
                           boolean morningDeliverySelected, String phoneNumber, String profileAddressId,
                           boolean saveAddress, String specialInstructions, UserAddress userAddress, String visitTime) {

        this.avsAddress = avsAddress;
        this.avsEntityType = avsEntityType;
        this.avsLatitude = avsLatitude;
        this.avsLongitude = avsLongitude;
        this.avsOverrideFlag = avsOverrideFlag;
        this.avsPerformed = avsPerformed;
        this.avsResult = avsResult;
        this.company = company;
        this.firstName = firstName;
        this.lastName = lastName;
        this.locationType = locationType;
        this.morningDeliverySelected = morningDeliverySelected;
        this.phoneNumber = phoneNumber;
        this.profileAddressId = profileAddressId;
        this.saveAddress = saveAddress;
        this.specialInstructions = specialInstructions;
        this.userAddress = userAddress;
        this.visitTime = visitTime;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Any change to one sequence
     * must be mirrored in the other, or later values land in the wrong fields or fail the casts.
     */
    ShippingAddress(Parcel parcel) {
        avsAddress = (AvsAddress) parcel.readValue(AvsAddress.class.getClassLoader());
        avsEntityType = (String) parcel.readValue(String.class.getClassLoader());
        avsLatitude = (String) parcel.readValue(String.class.getClassLoader());
        avsLongitude = (String) parcel.readValue(String.class.getClassLoader());
        // writeValue boxes each primitive boolean into a Boolean, so readValue returns a Boolean
        // that the cast then unboxes. boolean.class has no class loader, so null is passed here,
        // which is enough for this built-in value type.
        avsOverrideFlag = (Boolean) parcel.readValue(boolean.class.getClassLoader());
        avsPerformed = (Boolean) parcel.readValue(boolean.class.getClassLoader());
        avsResult = (Boolean) parcel.readValue(boolean.class.getClassLoader());
        company = (String) parcel.readValue(String.class.getClassLoader());
        firstName = (String) parcel.readValue(String.class.getClassLoader());
        lastName = (String) parcel.readValue(String.class.getClassLoader());
        locationType = (String) parcel.readValue(String.class.getClassLoader());
        morningDeliverySelected = (Boolean) parcel.readValue(boolean.class.getClassLoader());
        phoneNumber = (String) parcel.readValue(String.class.getClassLoader());
        profileAddressId = (String) parcel.readValue(String.class.getClassLoader());
        saveAddress = (Boolean) parcel.readValue(boolean.class.getClassLoader());
        specialInstructions = (String) parcel.readValue(String.class.getClassLoader());
        // userAddress is rebuilt through UserAddress.CREATOR; a null written on the other side
        // comes back as null.
        userAddress = (UserAddress) parcel.readValue(UserAddress.class.getClassLoader());
        visitTime = (String) parcel.readValue(String.class.getClassLoader());
    }


    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Nested Parcelable fields go through writeValue, which records the object's class name before
     * its own data, so readValue can find the matching CREATOR when the parcel is read back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(avsAddress);
        dest.writeValue(avsEntityType);
        dest.writeValue(avsLatitude);
        dest.writeValue(avsLongitude);
        dest.writeValue(avsOverrideFlag);
        dest.writeValue(avsPerformed);
        dest.writeValue(avsResult);
        dest.writeValue(company);
        dest.writeValue(firstName);
        dest.writeValue(lastName);
        dest.writeValue(locationType);
        dest.writeValue(morningDeliverySelected);
        dest.writeValue(phoneNumber);
        dest.writeValue(profileAddressId);
        dest.writeValue(saveAddress);
        dest.writeValue(specialInstructions);
        dest.writeValue(userAddress);
        dest.writeValue(visitTime);
    }

    public String getAvsEntityType() {
        return avsEntityType;
    }

    public String getAvsLatitude() {
        return avsLatitude;
    }

    public String getAvsLongitude() {
        return avsLongitude;
    }

    public boolean isAvsOverrideFlag() {
        return avsOverrideFlag;
    }

    public boolean isAvsPerformed() {
        return avsPerformed;
    }

    public boolean isAvsResult() {
        return avsResult;
    }

    public String getCompany() {
        return company;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLocationType() {
        return locationType;
    }

    public boolean isMorningDeliverySelected() {
        return morningDeliverySelected;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getProfileAddressId() {
        return profileAddressId;
    }

    public boolean isSaveAddress() {
        return saveAddress;
    }

    public String getSpecialInstructions() {
        return specialInstructions;
    }

    public UserAddress getUserAddress() {
        return userAddress;
    }

    public String getVisitTime() {
        return visitTime;
    }

}
