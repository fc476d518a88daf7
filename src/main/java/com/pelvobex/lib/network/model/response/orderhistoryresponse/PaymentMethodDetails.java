package com.pelvobex.lib.network.model.response.orderhistoryresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Card of a payment: its last digits, its type and the amount approved.
 */
public class PaymentMethodDetails implements Parcelable {

    @SerializedName("authorizationDetails")
    @Expose
    private final AuthorizationDetails authorizationDetails;
    @SerializedName("creditCardNumber")
    @Expose
    private final String creditCardNumber;
    @SerializedName("creditCardType")
    @Expose
    private final String creditCardType;

    PaymentMethodDetails(Parcel in) {
        authorizationDetails = (AuthorizationDetails) in.readValue(AuthorizationDetails.class.getClassLoader());
        creditCardNumber = (String) in.readValue(String.class.getClassLoader());
        creditCardType = (String) in.readValue(String.class.getClassLoader());
    }

    public AuthorizationDetails getAuthorizationDetails() {
        return authorizationDetails;
    }

    public String getCreditCardNumber() {
        return creditCardNumber;
    }

    public String getCreditCardType() {
        return creditCardType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(authorizationDetails);
        dest.writeValue(creditCardNumber);
        dest.writeValue(creditCardType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PaymentMethodDetails> CREATOR = new Creator<PaymentMethodDetails>() {
        @Override
        public PaymentMethodDetails createFromParcel(Parcel in) {
            return new PaymentMethodDetails(in);
        }

        @Override
        public PaymentMethodDetails[] newArray(int size) {
            return new PaymentMethodDetails[size];
        }
    };
}
