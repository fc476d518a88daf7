/*
 * Holds a delivery date as three separate parts from JSON, with year and day as numbers and the
 * month as text, and passes them through a Parcel in the order year, month, day.
 */
package com.pelvobex.lib.network.model.response.orderhistoryresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeliveryDate implements Parcelable {

    @Expose
    @SerializedName("year")
    private final long year;

    @Expose
    @SerializedName("month")
    private final String month;

    @Expose
    @SerializedName("dayOfMonth")
    private final long dayOfMonth;

    DeliveryDate(final Parcel in) {
        // Year and day come back as boxed Longs and are unboxed by the casts; month is read in the
        // middle to match the write order.
        year = (long) in.readValue(long.class.getClassLoader());
        month = (String) in.readValue(String.class.getClassLoader());
        dayOfMonth = (long) in.readValue(long.class.getClassLoader());
    }

    public long getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public long getDayOfMonth() {
        return dayOfMonth;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(year);
        dest.writeValue(month);
        dest.writeValue(dayOfMonth);
    }

    public final static Creator<DeliveryDate> CREATOR = new Creator<DeliveryDate>() {
        @Override
        public DeliveryDate createFromParcel(final Parcel in) {
            return new DeliveryDate(in);
        }

        @Override
        public DeliveryDate[] newArray(final int size) {
            return (new DeliveryDate[size]);
        }
    };

}
