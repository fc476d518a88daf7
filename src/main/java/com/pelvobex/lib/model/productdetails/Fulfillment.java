/*
 * Wraps the list of fulfillment options from the JSON and passes it through a Parcel as one list.
 */
package com.pelvobex.lib.model.productdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Fulfillment implements Parcelable {

    @SerializedName("fulfillmentOptions")
    @Expose
    private final List<FulfillmentOption> fulfillmentOptions;

    Fulfillment(Parcel in) {
        // readArrayList rebuilds the list written by writeList and resolves each FulfillmentOption
        // through that class loader. A null list written out comes back as null.
        fulfillmentOptions = in.readArrayList(FulfillmentOption.class.getClassLoader());
    }


    public List<FulfillmentOption> getFulfillmentOptions() {
        return fulfillmentOptions;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(fulfillmentOptions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android reads this unmarshalling entry point by name. It calls the package-private Parcel
     * constructor.
     */
    public static final Creator<Fulfillment> CREATOR = new Creator<Fulfillment>() {
        @Override
        public Fulfillment createFromParcel(Parcel in) {
            return new Fulfillment(in);
        }

        @Override
        public Fulfillment[] newArray(int size) {
            return new Fulfillment[size];
        }
    };
}
