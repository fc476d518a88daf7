package com.pelvobex.lib.network.model.response.orderhistoryresponse;

import android.os.Parcel;

/**
 * Date an order was placed, split into parts as a DeliveryDate is. Its own CREATOR rebuilds it as
 * an OrderTimestamp.
 */
public class OrderTimestamp extends DeliveryDate {

    OrderTimestamp(final Parcel in) {
        super(in);
    }

    public final static Creator<OrderTimestamp> CREATOR = new Creator<OrderTimestamp>() {
        @Override
        public OrderTimestamp createFromParcel(final Parcel in) {
            return new OrderTimestamp(in);
        }

        @Override
        public OrderTimestamp[] newArray(final int size) {
            return (new OrderTimestamp[size]);
        }
    };
}
