/*
 * Holds raw card details (number, expiry month and year, CVV, card type and a merchant reference
 * id) as immutable strings. Gson serializes them, and they can be passed through a Parcel.
 * writeToParcel and the Parcel constructor, reached through CREATOR, must list the six fields in
 * the same order, because the parcel stores them by position only.
 */
package com.pelvobex.lib.model.requestmodel.creditcardrequestmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreditCard implements Parcelable{

    @SerializedName("cardNumber")
    @Expose
    private final String cardNumber;
    @SerializedName("expirationMonth")
    @Expose
    private final String expirationMonth;
    @SerializedName("expirationYear")
    @Expose
    private final String expirationYear;
    @SerializedName("cvvNumber")
    @Expose
    private final String cvvNumber;
    @SerializedName("cardType")
    @Expose
    private final String cardType;
    @SerializedName("merchantReferenceId")
    @Expose
    private final String merchantReferenceId;

    /**
     * Every parameter is a String, so the expiry month and year stay text exactly as passed; for
     * example "07" keeps its leading zero.
     */
    public CreditCard(String cardNumber, String expirationMonth, String expirationYear, String cvvNumber, String cardType, String merchantReferenceId) {
        this.cardNumber = cardNumber;
        this.expirationMonth = expirationMonth;
        this.expirationYear = expirationYear;
        this.cvvNumber = cvvNumber;
        this.cardType = cardType;
        this.merchantReferenceId = merchantReferenceId;
    }

    /**
     * Reads the six values in writeToParcel's order; a value that was written as null comes back
     * as null.
     */
    CreditCard(Parcel in) {
        this.cardNumber = (String) in.readValue(String.class.getClassLoader());
        this.expirationMonth = (String) in.readValue(String.class.getClassLoader());
        this.expirationYear = (String) in.readValue(Integer.class.getClassLoader());
        this.cvvNumber = (String) in.readValue(String.class.getClassLoader());
        this.cardType = (String) in.readValue(String.class.getClassLoader());
        this.merchantReferenceId = (String) in.readValue(String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeValue(cardNumber);
        parcel.writeValue(expirationMonth);
        parcel.writeValue(expirationYear);
        parcel.writeValue(cvvNumber);
        parcel.writeValue(cardType);
        parcel.writeValue(merchantReferenceId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android needs this exact name to unparcel a CreditCard, including when CreditCardRequestBody
     * reads one as a nested value.
     */
    public static final Parcelable.Creator<CreditCard> CREATOR = new Parcelable.Creator<CreditCard>() {
        @Override
        public CreditCard createFromParcel(Parcel in) {
            return new CreditCard(in);
        }

        @Override
        public CreditCard[] newArray(int size) {
            return new CreditCard[size];
        }
    };

}
