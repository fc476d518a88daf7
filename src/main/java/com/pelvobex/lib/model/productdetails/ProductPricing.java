/*
 * Holds a product's pricing record and its list of display prices from the JSON, and carries both
 * through a Parcel. The pricing goes as a nested value and the display prices as a list.
 */
package com.pelvobex.lib.model.productdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductPricing implements Parcelable {


    @SerializedName("pricing")
    @Expose
    private final Pricing pricing;
    @SerializedName("displayPrice")
    @Expose
    private final List<DisplayPrice> displayPrice;

    ProductPricing(Parcel in) {
        pricing = (Pricing) in.readValue(Pricing.class.getClassLoader());
        // DisplayPrice elements are rebuilt through that class loader. This read must follow the
        // pricing read to match the order in writeToParcel.
        displayPrice = in.readArrayList(DisplayPrice.class.getClassLoader());
    }


    public Pricing getPricing() {
        return pricing;
    }

    public List<DisplayPrice> getDisplayPrice() {
        return displayPrice;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(pricing);
        dest.writeList(displayPrice);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android reads this field by name when PricingDocuments reads a nested ProductPricing.
     */
    public static final Creator<ProductPricing> CREATOR = new Creator<ProductPricing>() {
        @Override
        public ProductPricing createFromParcel(Parcel in) {
            return new ProductPricing(in);
        }

        @Override
        public ProductPricing[] newArray(int size) {
            return new ProductPricing[size];
        }
    };

}
