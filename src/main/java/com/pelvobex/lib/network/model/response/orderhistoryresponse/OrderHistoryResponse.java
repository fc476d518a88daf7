/*
 * Top-level wrapper of the order history JSON, holding the orderResponses object, which holds the
 * profile request and, inside that, the order list. It travels through Parcels by writing the
 * nested OrderResponses with writeValue and reading it back in the private constructor, which only
 * CREATOR calls.
 */
package com.pelvobex.lib.network.model.response.orderhistoryresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderHistoryResponse implements Parcelable {

    @Expose
    @SerializedName("orderResponses")
    private final OrderResponses orderResponses;

    private OrderHistoryResponse(final Parcel in) {
        // A null orderResponses written by writeValue reads back as null, so getOrderResponses can
        // still return null after a round trip.
        orderResponses = (OrderResponses) in.readValue(OrderResponses.class.getClassLoader());
    }

    public OrderResponses getOrderResponses() {
        return orderResponses;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(orderResponses);
    }

    public final static Creator<OrderHistoryResponse> CREATOR = new Creator<OrderHistoryResponse>() {
        @Override
        public OrderHistoryResponse createFromParcel(final Parcel in) {
            return new OrderHistoryResponse(in);
        }

        @Override
        public OrderHistoryResponse[] newArray(final int size) {
            return (new OrderHistoryResponse[size]);
        }
    };

}
