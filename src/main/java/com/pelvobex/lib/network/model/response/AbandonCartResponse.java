/*
 * Holds a success flag, a cart id and a message, mapped from JSON by Gson and parcelled as three
 * boxed values. The Parcel constructor reads them in the order writeToParcel writes them, and
 * CREATOR uses that constructor. All three fields are final, and that constructor is the only Java
 * code that assigns them.
 */
package com.pelvobex.lib.network.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AbandonCartResponse implements Parcelable{

    @Expose
    @SerializedName("success")
    private final boolean success;

    @Expose
    @SerializedName("cartId")
    private final String cartId;

    @Expose
    @SerializedName("message")
    private final String message;

    private AbandonCartResponse(Parcel in) {
        // The cast to boolean unboxes the Boolean that writeToParcel stored with writeValue.
        this.success = (boolean) in.readValue(boolean.class.getClassLoader());
        this.cartId = (String) in.readValue(String.class.getClassLoader());
        this.message = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * Only success has a getter. cartId and message are parcelled but not readable from outside
     * this class.
     */
    public boolean isSuccess() {
        return success;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.success);
        dest.writeValue(this.cartId);
        dest.writeValue(this.message);
    }

    public static final Parcelable.Creator<AbandonCartResponse> CREATOR = new Parcelable.Creator<AbandonCartResponse>() {
        @Override
        public AbandonCartResponse createFromParcel(Parcel source) {
            return new AbandonCartResponse(source);
        }

        @Override
        public AbandonCartResponse[] newArray(int size) {
            return new AbandonCartResponse[size];
        }
    };
}
