/*
 * Represents the card attached to a cart: its nested BillTo, the card type and number text, a
 * numeric expiration month and year, and a token. Gson fills it from JSON. The Parcel constructor
 * mirrors writeToParcel field by field, starting with the nested BillTo.
 */
package com.pelvobex.lib.network.model.response.viewcartresponses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreditCard implements Parcelable {

    public static final Parcelable.Creator<CreditCard> CREATOR = new Parcelable.Creator<CreditCard>() {
        @Override
        public CreditCard createFromParcel(Parcel source) {
            return new CreditCard(source);
        }

        @Override
        public CreditCard[] newArray(int size) {
            return new CreditCard[size];
        }
    };
    @SerializedName("billTo")
    @Expose
    private final BillTo billTo;
    @SerializedName("cardType")
    @Expose
    private final String cardType;
    @SerializedName("cardNumber")
    @Expose
    private final String cardNumber;
    /**
     * The expiration values are held as long here, unlike the string expiration fields in
     * SavedCardResponse.
     */
    @SerializedName("expirationYear")
    @Expose
    private final long expirationYear;
    @SerializedName("expirationMonth")
    @Expose
    private final long expirationMonth;
    @SerializedName("tokenId")
    @Expose
    private final String tokenId;

    CreditCard(Parcel source) {
        // BillTo was written with writeValue, which records its class name. readValue therefore
        // uses BillTo's class loader to find its CREATOR, and a null billTo comes back as null.
        billTo = (BillTo) source.readValue(BillTo.class.getClassLoader());
        cardType = (String) source.readValue(String.class.getClassLoader());
        cardNumber = (String) source.readValue(String.class.getClassLoader());
        // The year is read before the month, matching the write order. Swapping only one side
        // would exchange the two values with no error, because both are tagged longs.
        expirationYear = (long) source.readValue(long.class.getClassLoader());
        expirationMonth = (long) source.readValue(long.class.getClassLoader());
        tokenId = (String) source.readValue(String.class.getClassLoader());
    }

    public BillTo getBillTo() {
        return billTo;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public long getExpirationYear() {
        return expirationYear;
    }

    public long getExpirationMonth() {
        return expirationMonth;
    }

    public String getTokenId() {
        return tokenId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(billTo);
        dest.writeValue(cardType);
        dest.writeValue(cardNumber);
        dest.writeValue(expirationYear);
        dest.writeValue(expirationMonth);
        dest.writeValue(tokenId);
    }
}
