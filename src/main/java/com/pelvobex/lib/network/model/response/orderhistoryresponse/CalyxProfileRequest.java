/*
 * Wraps the list of orders taken from the JSON key orderList and writes it into a Parcel as a list
 * whose OrderList elements are each written by their own writeToParcel.
 */
package com.pelvobex.lib.network.model.response.orderhistoryresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CalyxProfileRequest implements Parcelable {

    @Expose
    @SerializedName("orderList")
    private final List<OrderList> orderList;


    CalyxProfileRequest(final Parcel in) {
        // readList fills an existing list, so a fresh ArrayList is made first; OrderList's class
        // loader lets each element be rebuilt through OrderList.CREATOR.
        orderList = new ArrayList<>();
        in.readList(orderList, OrderList.class.getClassLoader());
    }

    public List<OrderList> getOrderList() {
        return orderList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(orderList);
    }

    public final static Creator<CalyxProfileRequest> CREATOR = new Creator<CalyxProfileRequest>() {
        @Override
        public CalyxProfileRequest createFromParcel(final Parcel in) {
            return new CalyxProfileRequest(in);
        }

        @Override
        public CalyxProfileRequest[] newArray(final int size) {
            return (new CalyxProfileRequest[size]);
        }
    };
}
