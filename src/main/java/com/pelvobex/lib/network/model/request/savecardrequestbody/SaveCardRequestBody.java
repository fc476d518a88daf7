/*
 * Carries the data for a card request body: a BillingAddress, the card number, expiry month and
 * year, cvvNumber, card type, merchant reference id, currency, card purpose and last four digits.
 * Gson writes these under the keys shown. Through a Parcel the ten fields are written and read in
 * declaration order, with the BillingAddress nested as its own parcelable and the card number
 * boxed as a Long. Both Parcel methods must keep the same order, since readValue takes each value
 * by position.
 */
package com.pelvobex.lib.network.model.request.savecardrequestbody;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SaveCardRequestBody implements Parcelable{

    @Expose
    @SerializedName("billingAddress")
    private final BillingAddress billingAddress;
    @Expose
    @SerializedName("cardNumber")
    private final long cardNumber;
    @Expose
    @SerializedName("expirationMonth")
    private final String expirationMonth;
    @Expose
    @SerializedName("expirationYear")
    private final String expirationYear;
    @Expose
    @SerializedName("cvvNumber")
    private final String cvvNumber;
    @Expose
    @SerializedName("cardType")
    private final String cardType;
    @Expose
    @SerializedName("merchantReferenceId")
    private final String merchantReferenceId;
    @Expose
    @SerializedName("currency")
    private final String currency;
    @Expose
    @SerializedName("cardPurpose")
    private final String cardPurpose;
    @Expose
    @SerializedName("lastFourDigits")
    private final String lastFourDigits;

    public SaveCardRequestBody(BillingAddress billingAddress, long cardNumber, String expirationMonth, String expirationYear, String cvvNumber, String cardType, String merchantReferenceId, String currency, String cardPurpose, String lastFourDigits) {
        this.billingAddress = billingAddress;
        this.cardNumber = cardNumber;
        this.expirationMonth = expirationMonth;
        this.expirationYear = expirationYear;
        this.cvvNumber = cvvNumber;
        this.cardType = cardType;
        this.merchantReferenceId = merchantReferenceId;
        this.currency = currency;
        this.cardPurpose = cardPurpose;
        this.lastFourDigits = lastFourDigits;
    }

    //PRAGMA MARK - PARCELABLE

    private SaveCardRequestBody(Parcel in) {
        // BillingAddress's loader lets readValue find its CREATOR, which in turn reads the nested
        // Phone list.
        billingAddress = (BillingAddress) in.readValue(BillingAddress.class.getClassLoader());
        // The value was boxed to a Long when written, so it is never null here and unboxes back to
        // the same long.
        cardNumber = (long) in.readValue(long.class.getClassLoader());
        expirationMonth = (String) in.readValue(String.class.getClassLoader());
        expirationYear = (String) in.readValue(String.class.getClassLoader());
        cvvNumber = (String) in.readValue(String.class.getClassLoader());
        cardType = (String) in.readValue(String.class.getClassLoader());
        merchantReferenceId = (String) in.readValue(String.class.getClassLoader());
        currency = (String) in.readValue(String.class.getClassLoader());
        cardPurpose = (String) in.readValue(String.class.getClassLoader());
        lastFourDigits = (String) in.readValue(String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(billingAddress);
        // After billingAddress comes cardNumber, then eight String fields from expirationMonth to
        // lastFourDigits. Because those eight share a type, a swap made in only one of the two
        // methods would not fail at runtime and would only exchange the two values.
        dest.writeValue(cardNumber);
        dest.writeValue(expirationMonth);
        dest.writeValue(expirationYear);
        dest.writeValue(cvvNumber);
        dest.writeValue(cardType);
        dest.writeValue(merchantReferenceId);
        dest.writeValue(currency);
        dest.writeValue(cardPurpose);
        dest.writeValue(lastFourDigits);
    }

    @Override
    public int describeContents() {
        // Zero means the parceled data holds no file descriptors; none of the fields written above
        // is one.
        return 0;
    }

    /**
     * Parcel uses this CREATOR to rebuild the body, and newArray gives an array of nulls for typed
     * array reads.
     */
    public static final Creator<SaveCardRequestBody> CREATOR = new Creator<SaveCardRequestBody>() {
        @Override
        public SaveCardRequestBody createFromParcel(Parcel in) {
            return new SaveCardRequestBody(in);
        }

        @Override
        public SaveCardRequestBody[] newArray(int size) {
            return new SaveCardRequestBody[size];
        }
    };
}
