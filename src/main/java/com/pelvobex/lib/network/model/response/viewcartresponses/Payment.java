/*
 * Wraps the credit card details of a cart payment, filled from JSON by Gson, and passes them
 * between Android components as a Parcelable whose single value goes through writeValue and
 * readValue.
 */
package com.pelvobex.lib.network.model.response.viewcartresponses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Payment implements Parcelable {
    @SerializedName("creditCard")
    @Expose
    private final CreditCard creditCard;

    /**
     * Reads the card back as a nested Parcelable; if a null card was written, it comes back as
     * null.
     */
    Payment(Parcel in) {
        creditCard = (CreditCard) in.readValue(CreditCard.class.getClassLoader());
    }

    public static final Creator<Payment> CREATOR = new Creator<Payment>() {
        @Override
        public Payment createFromParcel(Parcel in) {
            return new Payment(in);
        }

        @Override
        public Payment[] newArray(int size) {
            return new Payment[size];
        }
    };

    public CreditCard getCreditCard() {
        return creditCard;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(creditCard);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
