/*
 * Describes one phone entry attached to an address-book record and parsed by Gson. It holds a
 * type, a number, an extension, three flags and a numeric formattedPhoneNumber value. It can be
 * built through the full constructor or round-tripped through a Parcel. writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package com.pelvobex.lib.network.model.response.getaddressbooklistresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Phone implements Parcelable {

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

    @SerializedName("phoneType")
    @Expose
    private final String phoneType;

    @SerializedName("phoneNumber")
    @Expose
    private final String phoneNumber;

    @SerializedName("phoneExt")
    @Expose
    private final String phoneExt;

    @SerializedName("isMobile")
    @Expose
    private final boolean isMobile;

    @SerializedName("isInternational")
    @Expose
    private final boolean isInternational;

    @SerializedName("isPrimary")
    @Expose
    private final boolean isPrimary;

    @SerializedName("formattedPhoneNumber")
    @Expose
    private final double formattedPhoneNumber;

    /**
     * Copies each argument as given, without validation.
     */
    public Phone(String phoneType, String phoneNumber, String phoneExt, boolean isMobile, boolean isInternational, boolean isPrimary, double formattedPhoneNumber) {
        this.phoneType = phoneType;
        this.phoneNumber = phoneNumber;
        this.phoneExt = phoneExt;
        this.isMobile = isMobile;
        this.isInternational = isInternational;
        this.isPrimary = isPrimary;
        this.formattedPhoneNumber = formattedPhoneNumber;
    }

    /**
     * Reads the seven values in writeToParcel's order. readValue returns Boolean and Double
     * objects, which the casts unbox. writeToParcel boxes the primitives, so on a parcel it wrote
     * these values are never null.
     */
    Phone(Parcel input) {

        phoneType = (String) input.readValue(String.class.getClassLoader());
        phoneNumber = (String) input.readValue(String.class.getClassLoader());
        phoneExt = (String) input.readValue(String.class.getClassLoader());
        isMobile = (boolean) input.readValue(boolean.class.getClassLoader());
        isInternational = (boolean) input.readValue(boolean.class.getClassLoader());
        isPrimary = (boolean) input.readValue(boolean.class.getClassLoader());
        formattedPhoneNumber = (double) input.readValue(double.class.getClassLoader());

    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        out.writeValue(phoneType);
        out.writeValue(phoneNumber);
        out.writeValue(phoneExt);
        // writeValue boxes each boolean and the double and tags them, so readValue gives back a
        // Boolean or a Double that matches the casts in the Parcel constructor.
        out.writeValue(isMobile);
        out.writeValue(isInternational);
        out.writeValue(isPrimary);
        out.writeValue(formattedPhoneNumber);
    }
}
