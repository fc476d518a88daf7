/*
 * Wraps the list of payments of an order so it can travel in Parcels. The list is the only field
 * and goes through the typed-list calls.
 */
package com.pelvobex.lib.network.model.response.orderhistoryresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The payments of an order, one entry per payment method used.
 */
public class PaymentDetails implements Parcelable {

    @SerializedName("paymentMethod")
    @Expose
    private final List<PaymentMethod> paymentMethod;

    /**
     * createTypedArrayList rebuilds each PaymentMethod with its CREATOR and returns null when
     * writeTypedList was given a null list, so getPaymentMethod may return null.
     */
    PaymentDetails(Parcel in) {
        paymentMethod = in.createTypedArrayList(PaymentMethod.CREATOR);
    }

    public List<PaymentMethod> getPaymentMethod() {
        return paymentMethod;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(paymentMethod);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PaymentDetails> CREATOR = new Creator<PaymentDetails>() {
        @Override
        public PaymentDetails createFromParcel(Parcel in) {
            return new PaymentDetails(in);
        }

        @Override
        public PaymentDetails[] newArray(int size) {
            return new PaymentDetails[size];
        }
    };
}
