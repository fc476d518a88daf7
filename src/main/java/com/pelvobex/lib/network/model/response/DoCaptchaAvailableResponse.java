/*
 * Carries one flag from the JSON key recaptchaRequired, read through isReCaptchaRequired and
 * parcelled as a single boxed value.
 */
package com.pelvobex.lib.network.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DoCaptchaAvailableResponse implements Parcelable{

    @Expose
    @SerializedName("recaptchaRequired")
    private final boolean reCaptchaRequired;

    private DoCaptchaAvailableResponse(Parcel in) {
        // This unboxes the Boolean that writeToParcel wrote with writeValue. The field is final,
        // so this constructor is the only Java code that assigns it.
        this.reCaptchaRequired = (boolean) in.readValue(boolean.class.getClassLoader());
    }

    public boolean isReCaptchaRequired() {
        return reCaptchaRequired;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.reCaptchaRequired);
    }

    public static final Parcelable.Creator<DoCaptchaAvailableResponse> CREATOR = new Parcelable.Creator<DoCaptchaAvailableResponse>() {
        @Override
        public DoCaptchaAvailableResponse createFromParcel(Parcel source) {
            return new DoCaptchaAvailableResponse(source);
        }

        @Override
        public DoCaptchaAvailableResponse[] newArray(int size) {
            return new DoCaptchaAvailableResponse[size];
        }
    };
}
