/*
 * Holds the channel string of one fulfillment option from the JSON and carries it through a
 * Parcel.
 */
package com.pelvobex.lib.model.productdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FulfillmentOption implements Parcelable {

    @SerializedName("channel")
    @Expose
    private final String channel;

    FulfillmentOption(Parcel in) {
        // readValue returns the string written by writeToParcel, or null if the channel was null,
        // and the cast accepts either.
        channel = (String) in.readValue(String.class.getClassLoader());
    }


    public String getChannel() {
        return channel;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(channel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by name when Fulfillment reads its option list back with
     * readArrayList.
     */
    public static final Creator<FulfillmentOption> CREATOR = new Creator<FulfillmentOption>() {
        @Override
        public FulfillmentOption createFromParcel(Parcel in) {
            return new FulfillmentOption(in);
        }

        @Override
        public FulfillmentOption[] newArray(int size) {
            return new FulfillmentOption[size];
        }
    };

}
