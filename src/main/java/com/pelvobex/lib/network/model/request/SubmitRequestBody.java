/*
 * Holds the two values a submit request sends, dfReferenceId and the skip3DSecure flag, for Gson
 * to write as JSON under the keys shown. The same two values can travel between Android components
 * through a Parcel, written and read back in a fixed order.
 */
package com.pelvobex.lib.network.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubmitRequestBody implements Parcelable {
    @Expose
    @SerializedName("dfReferenceId")
    private final String dfReferenceId;
    @Expose
    @SerializedName("skip3DSecure")
    private final boolean skip3DSecure;

    public SubmitRequestBody(String dfReferenceId, boolean skip3DSecure) {
        this.dfReferenceId = dfReferenceId;
        this.skip3DSecure = skip3DSecure;
    }

    //PRAGMA MARK - PARCELABLE

    private SubmitRequestBody(Parcel in) {
        // Reads must follow the order writeToParcel used: the reference id first, then the flag.
        dfReferenceId = (String) in.readValue(String.class.getClassLoader());
        // The flag was boxed to a Boolean when written, so the value read here is never null and
        // the unboxing cast holds.
        skip3DSecure = (boolean) in.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(dfReferenceId);
        dest.writeValue(skip3DSecure);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SubmitRequestBody> CREATOR = new Creator<SubmitRequestBody>() {
        @Override
        public SubmitRequestBody createFromParcel(Parcel in) {
            return new SubmitRequestBody(in);
        }

        @Override
        public SubmitRequestBody[] newArray(int size) {
            return new SubmitRequestBody[size];
        }
    };
}
