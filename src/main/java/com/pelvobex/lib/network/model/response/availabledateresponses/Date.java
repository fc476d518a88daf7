/*
 * One offered delivery day: the date as a string and the delivery options available on it. It sits
 * inside AvailableDeliveryDateResponse's dates list and is rebuilt through CREATOR when that list
 * is unparceled. The constructor reads the date, then the options, matching writeToParcel. The
 * options list is created at declaration so readList has a list to fill.
 */
package com.pelvobex.lib.network.model.response.availabledateresponses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Date implements Parcelable {

    @SerializedName("date")
    @Expose
    private final String date;
    @SerializedName("deliveryOptions")
    @Expose
    private final List<DeliveryOption> deliveryOptions = new ArrayList<>();

    Date(Parcel in) {
        date = (String) in.readValue(String.class.getClassLoader());
        in.readList(deliveryOptions, DeliveryOption.class.getClassLoader());
    }

    /**
     * The date stays the raw string from the response; nothing here parses it.
     */
    public String getDate() {
        return date;
    }

    /**
     * Returns the live list, so changes a caller makes also change this entry.
     */
    public List<DeliveryOption> getDeliveryOptions() {
        return deliveryOptions;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(date);
        dest.writeList(deliveryOptions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Date> CREATOR = new Creator<Date>() {

        @Override
        public Date createFromParcel(Parcel in) {
            return new Date(in);
        }

        @Override
        public Date[] newArray(int size) {
            return new Date[size];
        }
    };

}
