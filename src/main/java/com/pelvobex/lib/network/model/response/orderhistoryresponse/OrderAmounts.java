/*
 * Holds the money totals of one order, read from JSON and passed through Parcels. writeToParcel
 * boxes the five doubles with writeValue, and the Parcel constructor, called by CREATOR, unboxes
 * them in the same order: total, discount, shipping, subtotal, tax.
 */
package com.pelvobex.lib.network.model.response.orderhistoryresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderAmounts implements Parcelable {

    /**
     * orderTotal is taken as given from the JSON and is not recomputed here from subtotal,
     * shippingTotal, tax and discountAmount, so nothing in this class keeps these amounts
     * consistent.
     */
    @Expose
    @SerializedName("orderTotal")
    private final double orderTotal;

    @Expose
    @SerializedName("discountAmount")
    private final double discountAmount;

    @Expose
    @SerializedName("shippingTotal")
    private final double shippingTotal;

    @Expose
    @SerializedName("subtotal")
    private final double subtotal;

    @Expose
    @SerializedName("tax")
    private final double tax;

    OrderAmounts(final Parcel in) {
        // Each cast unboxes a Double; because all five entries share one type, reading them out of
        // order would go unnoticed and mix up the amounts, for example showing tax as shipping.
        orderTotal = (double) in.readValue(double.class.getClassLoader());
        discountAmount = (double) in.readValue(double.class.getClassLoader());
        shippingTotal = (double) in.readValue(double.class.getClassLoader());
        subtotal = (double) in.readValue(double.class.getClassLoader());
        tax = (double) in.readValue(double.class.getClassLoader());
    }

    public double getOrderTotal() {
        return orderTotal;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public double getShippingTotal() {
        return shippingTotal;
    }

    public double getSubtotal() {
        return subtotal;
    }

    public double getTax() {
        return tax;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(orderTotal);
        dest.writeValue(discountAmount);
        dest.writeValue(shippingTotal);
        dest.writeValue(subtotal);
        dest.writeValue(tax);

    }

    public final static Creator<OrderAmounts> CREATOR = new Creator<OrderAmounts>() {
        @Override
        public OrderAmounts createFromParcel(final Parcel in) {
            return new OrderAmounts(in);
        }

        @Override
        public OrderAmounts[] newArray(final int size) {
            return (new OrderAmounts[size]);
        }
    };
}
