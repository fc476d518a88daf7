/*
 * Wraps the pricing record for one variation from the JSON. PricingDocuments holds a list of these
 * and passes them through a Parcel.
 */
package com.pelvobex.lib.model.productdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VariationPricing implements Parcelable {

    @SerializedName("pricing")
    @Expose
    private final Pricing pricing;

    VariationPricing(Parcel in) {
        // The nested Pricing is rebuilt through its CREATOR, found through the Pricing class
        // loader. A null pricing round-trips as null.
        pricing = (Pricing) in.readValue(Pricing.class.getClassLoader());
    }


    public Pricing getPricing() {
        return pricing;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(pricing);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This field is reached by name when PricingDocuments reads its variation pricing list with
     * readArrayList.
     */
    public static final Creator<VariationPricing> CREATOR = new Creator<VariationPricing>() {
        @Override
        public VariationPricing createFromParcel(Parcel in) {
            return new VariationPricing(in);
        }

        @Override
        public VariationPricing[] newArray(int size) {
            return new VariationPricing[size];
        }
    };
}
