/*
 * Groups the pricing for one product: the main product pricing plus separate lists for add-on and
 * variation pricing, each mapped from its own JSON key. In Parcel form the main pricing is written
 * as one value and the two lists follow it. The constructor reads them back in that order.
 */
package com.pelvobex.lib.model.productdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PricingDocuments implements Parcelable {

    @SerializedName("productPricing")
    @Expose
    private final ProductPricing productPricing;
    /**
     * The field names differ from the JSON keys addOnPricings and variationPricings, and the
     * SerializedName annotations supply the mapping.
     */
    @SerializedName("addOnPricings")
    @Expose
    private final List<AddOnPricing> addOnPricingList;
    @SerializedName("variationPricings")
    @Expose
    private final List<VariationPricing> variationPricingList;

    PricingDocuments(Parcel in) {
        // Both lists are read with readArrayList after productPricing, so this order must stay the
        // same as in writeToParcel.
        productPricing = (ProductPricing) in.readValue(ProductPricing.class.getClassLoader());
        addOnPricingList = in.readArrayList(AddOnPricing.class.getClassLoader());
        variationPricingList = in.readArrayList(VariationPricing.class.getClassLoader());
    }


    public ProductPricing getProductPricing() {
        return productPricing;
    }

    public List<AddOnPricing> getAddOnPricingList() {
        return addOnPricingList;
    }

    public List<VariationPricing> getVariationPricingList() {
        return variationPricingList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(productPricing);
        dest.writeList(addOnPricingList);
        dest.writeList(variationPricingList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PricingDocuments> CREATOR = new Creator<PricingDocuments>() {
        @Override
        public PricingDocuments createFromParcel(Parcel in) {
            return new PricingDocuments(in);
        }

        @Override
        public PricingDocuments[] newArray(int size) {
            return new PricingDocuments[size];
        }
    };
}
