/*
 * Models one saved payment card returned by the server, with its nested BillingAddress, and makes
 * it Parcelable so it can be placed in intents or bundles. Gson sets the final fields from the
 * JSON keys. The Parcel constructor and writeToParcel must agree on the field order. That order is
 * creditCardId, billingAddress, cardType, tokenId, the two expiration strings, then
 * lastFourDigits, which is not the declaration order.
 */
package com.pelvobex.lib.network.model.response.savedcardresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SavedCardResponse implements Parcelable {

    public static final Parcelable.Creator<SavedCardResponse> CREATOR = new Parcelable.Creator<SavedCardResponse>() {
        @Override
        public SavedCardResponse createFromParcel(Parcel source) {
            return new SavedCardResponse(source);
        }

        @Override
        public SavedCardResponse[] newArray(int size) {
            return new SavedCardResponse[size];
        }
    };
    @SerializedName("billingAddress")
    @Expose
    private final BillingAddress billingAddress;
    @SerializedName("cardType")
    @Expose
    private final String cardType;
    @SerializedName("creditCardId")
    @Expose
    private final String creditCardId;
    @SerializedName("tokenId")
    @Expose
    private final String tokenId;
    /**
     * The expiration month and year are kept as strings exactly as the JSON gives them. Nothing
     * here parses or validates them.
     */
    @SerializedName("expirationMonth")
    @Expose
    private final String expirationMonth;
    @SerializedName("expirationYear")
    @Expose
    private final String expirationYear;
    @SerializedName("lastFourDigits")
    @Expose
    private final String lastFourDigits;

    /**
     * Private, so within this class only CREATOR builds instances from a parcel. Instances built
     * from JSON come from Gson instead.
     */
    private SavedCardResponse(Parcel source) {
        creditCardId = (String) source.readValue(String.class.getClassLoader());
        // The nested address was written with writeValue, which records its class name before its
        // own writeToParcel output. BillingAddress's class loader lets readValue find that class's
        // CREATOR, and a null address comes back as null.
        billingAddress = (BillingAddress) source.readValue(BillingAddress.class.getClassLoader());
        cardType = (String) source.readValue(String.class.getClassLoader());
        tokenId = (String) source.readValue(String.class.getClassLoader());
        expirationMonth = (String) source.readValue(String.class.getClassLoader());
        expirationYear = (String) source.readValue(String.class.getClassLoader());
        lastFourDigits = (String) source.readValue(String.class.getClassLoader());
    }

    public String getCreditCardId() {
        return creditCardId;
    }

    public BillingAddress getBillingAddress() {
        return billingAddress;
    }

    public String getTokenId() {
        return tokenId;
    }

    public String getCardType() {
        return cardType;
    }

    public String getExpirationMonth() {
        return expirationMonth;
    }

    public String getExpirationYear() {
        return expirationYear;
    }

    public String getLastFourDigits() {
        return lastFourDigits;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(creditCardId);
        dest.writeValue(billingAddress);
        dest.writeValue(cardType);
        dest.writeValue(tokenId);
        dest.writeValue(expirationMonth);
        dest.writeValue(expirationYear);
        dest.writeValue(lastFourDigits);
    }
}
