/*
 * Wraps the calyxProfileRequest object of the order history JSON, which holds the order list, and
 * passes it through a Parcel with writeValue and readValue; CREATOR calls the Parcel constructor
 * to rebuild it.
 */
package com.pelvobex.lib.network.model.response.orderhistoryresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderResponses implements Parcelable {

    @Expose
    @SerializedName("calyxProfileRequest")
    private final CalyxProfileRequest calyxProfileRequest;

    OrderResponses(final Parcel in) {
        // The CalyxProfileRequest class loader lets readValue locate CalyxProfileRequest.CREATOR,
        // which in turn reads the order list.
        calyxProfileRequest = (CalyxProfileRequest) in.readValue(CalyxProfileRequest.class.getClassLoader());
    }

    public CalyxProfileRequest getCalyxProfileRequest() {
        return calyxProfileRequest;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(calyxProfileRequest);
    }

    public final static Creator<OrderResponses> CREATOR = new Creator<OrderResponses>() {
        @Override
        public OrderResponses createFromParcel(final Parcel in) {
            return new OrderResponses(in);
        }

        @Override
        public OrderResponses[] newArray(final int size) {
            return (new OrderResponses[size]);
        }
    };

}
