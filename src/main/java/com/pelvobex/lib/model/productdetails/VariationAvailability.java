/*
 * Links the product identifier of a variation to its availability result from the JSON and carries
 * both through a Parcel. It has the same fields, JSON keys and Parcel layout as
 * ProductAvailability, and it also exposes the identifier through a getter.
 */
package com.pelvobex.lib.model.productdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VariationAvailability implements Parcelable {


    @SerializedName("productId")
    @Expose
    private final String productId;
    @SerializedName("productAvailabilityResponseItem")
    @Expose
    private final ProductAvailabilityResponseItem productAvailabilityResponseItem;

    /**
     * Reads the identifier and then the nested availability item, in the order writeToParcel uses.
     * The item is rebuilt by its own CREATOR and may come back null.
     */
    VariationAvailability(Parcel in) {
        productId = (String) in.readValue(String.class.getClassLoader());
        productAvailabilityResponseItem = (ProductAvailabilityResponseItem) in.readValue(ProductAvailabilityResponseItem.class.getClassLoader());
    }


    public String getProductId() {
        return productId;
    }

    public ProductAvailabilityResponseItem getProductAvailabilityResponseItem() {
        return productAvailabilityResponseItem;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(productId);
        dest.writeValue(productAvailabilityResponseItem);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android reads this field by name to rebuild the object from a Parcel.
     */
    public static final Creator<VariationAvailability> CREATOR = new Creator<VariationAvailability>() {
        @Override
        public VariationAvailability createFromParcel(Parcel in) {
            return new VariationAvailability(in);
        }

        @Override
        public VariationAvailability[] newArray(int size) {
            return new VariationAvailability[size];
        }
    };
}
