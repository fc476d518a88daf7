/*
 * Holds the fields of a card-update request, filled through setters and turned into JSON by Gson
 * under the @SerializedName keys. It can also travel between Android components as a Parcelable.
 * writeToParcel and the private Parcel constructor walk the same nine fields in the same order, so
 * CREATOR can rebuild an equal object from a parcel. Only creditCardId has a getter; every other
 * field can be set from outside but not read.
 */
package com.pelvobex.lib.network.model.request.updatecardrequestbody;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelvobex.lib.network.model.request.savecardrequestbody.BillingAddress;

public class UpdateCardRequestBody implements Parcelable {

    @Expose
    @SerializedName("cvvNumber")
    private String cvvNumber;

    @Expose
    @SerializedName("creditCardId")
    private String creditCardId;

    @Expose
    @SerializedName("billingAddress")
    private BillingAddress billingAddress;

    @Expose
    @SerializedName("cardType")
    private String cardType;

    @Expose
    @SerializedName("expirationMonth")
    private String expirationMonth;

    @Expose
    @SerializedName("expirationYear")
    private String expirationYear;

    @Expose
    @SerializedName("cardPurpose")
    private String cardPurpose;

    @Expose
    @SerializedName("lastFourDigits")
    private String lastFourDigits;

    /**
     * This is a primitive, so it is false until the setter is called, while the String fields and
     * billingAddress stay null until set.
     */
    @Expose
    @SerializedName("cvvIndicatorValue")
    private boolean cvvIndicatorValue;

    /**
     * The no-arg constructor leaves every field at its default so that callers fill the body
     * through the setters.
     */
    public UpdateCardRequestBody() {
    }

    public void setCvvNumber(String cvvNumber) {
        this.cvvNumber = cvvNumber;
    }

    public String getCreditCardId() {
        return creditCardId;
    }

    public void setCreditCardId(String creditCardId) {
        this.creditCardId = creditCardId;
    }

    public void setBillingAddress(BillingAddress billingAddress) {
        this.billingAddress = billingAddress;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setExpirationMonth(String expirationMonth) {
        this.expirationMonth = expirationMonth;
    }

    public void setExpirationYear(String expirationYear) {
        this.expirationYear = expirationYear;
    }

    public void setCardPurpose(String cardPurpose) {
        this.cardPurpose = cardPurpose;
    }

    public void setLastFourDigits(String lastFourDigits) {
        this.lastFourDigits = lastFourDigits;
    }

    public void setCvvIndicatorValue(boolean cvvIndicatorValue) {
        this.cvvIndicatorValue = cvvIndicatorValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, so null fields survive the round trip. This
        // write order must match the read order in the Parcel constructor exactly.
        dest.writeValue(this.cvvNumber);
        dest.writeValue(this.creditCardId);
        dest.writeValue(this.billingAddress);
        dest.writeValue(this.cardType);
        dest.writeValue(this.expirationMonth);
        dest.writeValue(this.expirationYear);
        dest.writeValue(this.cardPurpose);
        dest.writeValue(this.lastFourDigits);
        // The primitive is boxed to a Boolean here, which the Parcel constructor casts back.
        dest.writeValue(this.cvvIndicatorValue);
    }

    private UpdateCardRequestBody(Parcel in) {
        // Reads follow the order of writeToParcel. Swapping two lines would put one field's value
        // into another, and for billingAddress or the flag the cast would throw
        // ClassCastException.
        this.cvvNumber = (String) in.readValue(String.class.getClassLoader());
        this.creditCardId = (String) in.readValue(String.class.getClassLoader());
        // BillingAddress's class loader is passed so that readValue can instantiate a parcelled
        // BillingAddress.
        this.billingAddress = (BillingAddress) in.readValue(BillingAddress.class.getClassLoader());
        this.cardType = (String) in.readValue(String.class.getClassLoader());
        this.expirationMonth = (String) in.readValue(String.class.getClassLoader());
        this.expirationYear = (String) in.readValue(String.class.getClassLoader());
        this.cardPurpose = (String) in.readValue(String.class.getClassLoader());
        this.lastFourDigits = (String) in.readValue(String.class.getClassLoader());
        // The value is cast to Boolean and then unboxed. writeToParcel always stores a non-null
        // Boolean here.
        this.cvvIndicatorValue = (Boolean) in.readValue(boolean.class.getClassLoader());
    }

    /**
     * Android finds this static CREATOR to rebuild the object. createFromParcel delegates to the
     * private constructor, and newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<UpdateCardRequestBody> CREATOR = new Parcelable.Creator<UpdateCardRequestBody>() {
        @Override
        public UpdateCardRequestBody createFromParcel(Parcel source) {
            return new UpdateCardRequestBody(source);
        }

        @Override
        public UpdateCardRequestBody[] newArray(int size) {
            return new UpdateCardRequestBody[size];
        }
    };
}
