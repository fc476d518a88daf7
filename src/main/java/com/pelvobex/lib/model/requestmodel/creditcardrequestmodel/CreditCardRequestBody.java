/*
 * Bundles a BillTo, a CreditCard and a CreditToken into one request body. Gson nests each under
 * its key, and the Parcel form writes each as a nested Parcelable. The constructor does not check
 * its arguments, and writeValue records null with its own tag, so any of the three may be null.
 */
package com.pelvobex.lib.model.requestmodel.creditcardrequestmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreditCardRequestBody implements Parcelable{

    @SerializedName("billTo")
    @Expose
    private final BillTo billTo;
    @SerializedName("creditCard")
    @Expose
    private final CreditCard creditCard;
    @SerializedName("creditToken")
    @Expose
    private final CreditToken creditToken;

    public CreditCardRequestBody(BillTo billTo, CreditCard creditCard, CreditToken creditToken) {
        this.billTo = billTo;
        this.creditCard = creditCard;
        this.creditToken = creditToken;
    }

    /**
     * Private, so only CREATOR builds from a Parcel. Each readValue uses the given class loader to
     * find the nested class's CREATOR, so the order must match writeToParcel.
     */
    private CreditCardRequestBody(Parcel in) {
        this.billTo = (BillTo) in.readValue(BillTo.class.getClassLoader());
        this.creditCard = (CreditCard) in.readValue(CreditCard.class.getClassLoader());
        this.creditToken = (CreditToken) in.readValue(CreditToken.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // For a Parcelable, writeValue stores the class name and then calls that object's own
        // writeToParcel.
        parcel.writeValue(billTo);
        parcel.writeValue(creditCard);
        parcel.writeValue(creditToken);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CreditCardRequestBody> CREATOR = new Creator<CreditCardRequestBody>() {
        @Override
        public CreditCardRequestBody createFromParcel(Parcel in) {
            return new CreditCardRequestBody(in);
        }

        @Override
        public CreditCardRequestBody[] newArray(int size) {
            return new CreditCardRequestBody[size];
        }
    };

}
