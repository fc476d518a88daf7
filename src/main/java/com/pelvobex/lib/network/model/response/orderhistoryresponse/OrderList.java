/*
 * Represents one placed order together with its payment data, money totals and the delivery groups
 * it is split into, filled from JSON by Gson and passed through Parcels. writeToParcel writes the
 * id and three nested objects with writeValue, then the delivery groups with writeList. The Parcel
 * constructor, reached through CREATOR, reads them in that order, and each nested object is
 * rebuilt by its own CREATOR, down through DeliveryGroup to LineItem and Accessory.
 */
package com.pelvobex.lib.network.model.response.orderhistoryresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderList implements Parcelable {

    @Expose
    @SerializedName("orderId")
    private final String orderId;

    @Expose
    @SerializedName("orderTimestamp")
    private final OrderTimestamp orderTimestamp;

    @Expose
    @SerializedName("paymentDetails")
    private final PaymentDetails paymentDetails;

    @Expose
    @SerializedName("orderAmounts")
    private final OrderAmounts orderAmounts;

    @Expose
    @SerializedName("deliveryGroups")
    private final List<DeliveryGroup> deliveryGroups;

    OrderList(final Parcel in) {
        orderId = (String) in.readValue(String.class.getClassLoader());
        // OrderTimestamp and PaymentDetails are read by readValue with their own class loaders so
        // that the class stored in the parcel can be resolved.
        orderTimestamp = (OrderTimestamp) in.readValue(OrderTimestamp.class.getClassLoader());
        paymentDetails = (PaymentDetails) in.readValue(PaymentDetails.class.getClassLoader());
        orderAmounts = (OrderAmounts) in.readValue(OrderAmounts.class.getClassLoader());
        // readArrayList rebuilds each element through DeliveryGroup.CREATOR; the list is read last
        // because writeList is called last.
        deliveryGroups = in.readArrayList(DeliveryGroup.class.getClassLoader());
    }

    public String getOrderId() {
        return orderId;
    }

    public OrderTimestamp getOrderTimestamp() {
        return orderTimestamp;
    }

    public PaymentDetails getPaymentDetails() {
        return paymentDetails;
    }

    public OrderAmounts getOrderAmounts() {
        return orderAmounts;
    }

    public List<DeliveryGroup> getDeliveryGroups() {
        return deliveryGroups;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(orderId);
        dest.writeValue(orderTimestamp);
        dest.writeValue(paymentDetails);
        dest.writeValue(orderAmounts);
        dest.writeList(deliveryGroups);
    }

    public final static Creator<OrderList> CREATOR = new Creator<OrderList>() {
        @Override
        public OrderList createFromParcel(final Parcel in) {
            return new OrderList(in);
        }

        @Override
        public OrderList[] newArray(final int size) {
            return (new OrderList[size]);
        }
    };

}
