package com.pelvobex.lib.network.model.response.savedcardresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A phone number of a saved card's billing address.
 */
public class Phone implements Parcelable {

    @SerializedName("phoneNumber")
    @Expose
    private final String phoneNumber;

    Phone(Parcel in) {
        phoneNumber = (String) in.readValue(String.class.getClassLoader());
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(phoneNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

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
