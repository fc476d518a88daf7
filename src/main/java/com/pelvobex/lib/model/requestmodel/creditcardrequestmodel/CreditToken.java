/*
 * Holds a saved card reference (card type, expiry, last four digits, a merchant reference id and a
 * token id) as immutable strings in place of the full number and CVV that CreditCard carries. It
 * serializes through Gson under the @SerializedName keys, and through a Parcel by position, with
 * CREATOR calling the Parcel constructor.
 */
package com.pelvobex.lib.model.requestmodel.creditcardrequestmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreditToken implements Parcelable {

    @SerializedName("cardType")
    @Expose
    private final String cardType;
    @SerializedName("expirationMonth")
    @Expose
    private final String expirationMonth;
    @SerializedName("expirationYear")
    @Expose
    private final String expirationYear;
    @SerializedName("lastFourDigits")
    @Expose
    private final String lastFourDigits;
    @SerializedName("merchantReferenceId")
    @Expose
    private final String merchantReferenceId;
    @SerializedName("tokenId")
    @Expose
    private final String tokenId;

    /**
     * The parameter order differs from CreditCard's: cardType comes first here, so a call copied
     * from one constructor to the other would misplace values.
     */
    public CreditToken(String cardType, String expirationMonth, String expirationYear, String lastFourDigits, String merchantReferenceId, String tokenId) {
        this.cardType = cardType;
        this.expirationMonth = expirationMonth;
        this.expirationYear = expirationYear;
        this.lastFourDigits = lastFourDigits;
        this.merchantReferenceId = merchantReferenceId;
        this.tokenId = tokenId;
    }

    /**
     * The order must mirror writeToParcel exactly, because the six values are read by position,
     * not by name.
     */
    CreditToken(Parcel in) {
        this.cardType = (String) in.readValue(String.class.getClassLoader());
        this.expirationMonth = (String) in.readValue(String.class.getClassLoader());
        this.expirationYear = (String) in.readValue(String.class.getClassLoader());
        this.lastFourDigits = (String) in.readValue(String.class.getClassLoader());
        this.merchantReferenceId = (String) in.readValue(String.class.getClassLoader());
        this.tokenId = (String) in.readValue(String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(cardType);
        parcel.writeValue(expirationMonth);
        parcel.writeValue(expirationYear);
        parcel.writeValue(lastFourDigits);
        parcel.writeValue(merchantReferenceId);
        parcel.writeValue(tokenId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild a CreditToken by this field name, either directly or as the nested
     * value inside CreditCardRequestBody.
     */
    public static final Parcelable.Creator<CreditToken> CREATOR = new Parcelable.Creator<CreditToken>() {
        @Override
        public CreditToken createFromParcel(Parcel in) {
            return new CreditToken(in);
        }

        @Override
        public CreditToken[] newArray(int size) {
            return new CreditToken[size];
        }
    };
}
