/*
 * Holds one payment of an order, parsed by Gson and carried in Parcels inside PaymentDetails. The
 * type string tells which kind of payment this is, while paymentMethodDetails and
 * billingInformation hold its nested data. The constructor and writeToParcel handle the three
 * fields in one fixed order.
 */
package com.pelvobex.lib.network.model.response.orderhistoryresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One payment of an order. paymentMethodType is "creditCard", "digitalPayment" or "GiftCard".
 */
public class PaymentMethod implements Parcelable {

    @SerializedName("paymentMethodType")
    @Expose
    private final String paymentMethodType;
    @SerializedName("paymentMethodDetails")
    @Expose
    private final PaymentMethodDetails paymentMethodDetails;
    @SerializedName("billingInformation")
    @Expose
    private final BillingInformation billingInformation;

    /**
     * readValue gets a class loader that can find PaymentMethodDetails and BillingInformation,
     * because writeValue tagged each value with its type.
     */
    PaymentMethod(Parcel in) {
        paymentMethodType = (String) in.readValue(String.class.getClassLoader());
        paymentMethodDetails = (PaymentMethodDetails) in.readValue(PaymentMethodDetails.class.getClassLoader());
        billingInformation = (BillingInformation) in.readValue(BillingInformation.class.getClassLoader());
    }

    public String getPaymentMethodType() {
        return paymentMethodType;
    }

    public PaymentMethodDetails getPaymentMethodDetails() {
        return paymentMethodDetails;
    }

    public BillingInformation getBillingInformation() {
        return billingInformation;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(paymentMethodType);
        dest.writeValue(paymentMethodDetails);
        dest.writeValue(billingInformation);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * PaymentDetails rebuilds each entry of its typed list through this CREATOR.
     */
    public static final Creator<PaymentMethod> CREATOR = new Creator<PaymentMethod>() {
        @Override
        public PaymentMethod createFromParcel(Parcel in) {
            return new PaymentMethod(in);
        }

        @Override
        public PaymentMethod[] newArray(int size) {
            return new PaymentMethod[size];
        }
    };
}
