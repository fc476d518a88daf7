/*
 * Wraps the single success flag from a shipping API reply so Gson can parse it and it can be
 * passed through a Parcel.
 */
package com.pelvobex.lib.network.model.response.shippingapiresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShippingApiResponse implements Parcelable {

    public static final Parcelable.Creator<ShippingApiResponse> CREATOR = new Parcelable.Creator<ShippingApiResponse>() {
        @Override
        public ShippingApiResponse createFromParcel(Parcel source) {
            return new ShippingApiResponse(source);
        }

        @Override
        public ShippingApiResponse[] newArray(int size) {
            return new ShippingApiResponse[size];
        }
    };
    @SerializedName("success")
    @Expose
    private final boolean success;

    private ShippingApiResponse(Parcel source) {
        // writeValue boxes the boolean into a tagged Boolean, so readValue returns a Boolean and
        // the cast unboxes it. Both sides must keep using writeValue and readValue so the tags
        // match.
        success = (boolean) source.readValue(boolean.class.getClassLoader());
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(success);
    }

}
