/*
 * Holds one phone entry: a number, an extension, a type and three flags, which Gson writes under
 * the keys shown. Through a Parcel the fields are written and read in the order phoneNumber,
 * isInternational, isMobile, isPrimary, phoneExt, phoneType.
 */
package com.pelvobex.lib.network.model.request.savecardrequestbody;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Phone implements Parcelable {

    @Expose
    @SerializedName("phoneNumber")
    private final String phoneNumber;
    @Expose
    @SerializedName("isInternational")
    private final boolean isInternational;
    @Expose
    @SerializedName("isMobile")
    private final boolean isMobile;
    @Expose
    @SerializedName("isPrimary")
    private final boolean isPrimary;
    @Expose
    @SerializedName("phoneExt")
    private final String phoneExt;
    @Expose
    @SerializedName("phoneType")
    private final String phoneType;

    public Phone(String phoneNumber, boolean isInternational, boolean isMobile, boolean isPrimary, String phoneExt, String phoneType) {
        this.phoneNumber = phoneNumber;
        this.isInternational = isInternational;
        this.isMobile = isMobile;
        this.isPrimary = isPrimary;
        this.phoneExt = phoneExt;
        this.phoneType = phoneType;
    }

    //PRAGMA MARK - PARCELABLE

    Phone(Parcel in) {
        phoneNumber = (String) in.readValue(String.class.getClassLoader());
        // Each flag was boxed to a Boolean when written, so readValue returns a non-null Boolean
        // and the cast unboxes it. The class loader argument plays no part in reading this type.
        isInternational = (boolean) in.readValue(boolean.class.getClassLoader());
        this.isMobile = (boolean) in.readValue(boolean.class.getClassLoader());
        this.isPrimary = (boolean) in.readValue(boolean.class.getClassLoader());
        phoneExt = (String) in.readValue(String.class.getClassLoader());
        phoneType = (String) in.readValue(String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three flags sit next to each other between phoneNumber and phoneExt. Because all
        // three have the same type, swapping two of them in only one method would quietly exchange
        // their values.
        dest.writeValue(phoneNumber);
        dest.writeValue(isInternational);
        dest.writeValue(isMobile);
        dest.writeValue(isPrimary);
        dest.writeValue(phoneExt);
        dest.writeValue(phoneType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * BillingAddress's readList calls this CREATOR once for each phone entry in its list.
     */
    public static final Creator<Phone> CREATOR = new Creator<Phone>() {
        @Override
        public Phone createFromParcel(Parcel in) {
            return new Phone(in);
        }

        @Override
        public Phone[] newArray(int size) {
            return new Phone[size];
        }
    };
}
