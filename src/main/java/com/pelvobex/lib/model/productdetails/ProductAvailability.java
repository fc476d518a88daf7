/*
 * Links a product identifier to its availability result from the JSON and carries both through a
 * Parcel. Only the availability result has a getter. The identifier is still written and read, so
 * removing it from one side only would misalign the other side.
 */
package com.pelvobex.lib.model.productdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductAvailability implements Parcelable {

    @SerializedName("productId")
    @Expose
    private final String productId;
    @SerializedName("productAvailabilityResponseItem")
    @Expose
    private final ProductAvailabilityResponseItem productAvailabilityResponseItem;

    ProductAvailability(Parcel in) {
        productId = (String) in.readValue(String.class.getClassLoader());
        // readValue rebuilds the nested item through the CREATOR of
        // ProductAvailabilityResponseItem, found through that class loader. A null item comes back
        // as null.
        productAvailabilityResponseItem = (ProductAvailabilityResponseItem) in.readValue(ProductAvailabilityResponseItem.class.getClassLoader());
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
    public static final Creator<ProductAvailability> CREATOR = new Creator<ProductAvailability>() {
        @Override
        public ProductAvailability createFromParcel(Parcel in) {
            return new ProductAvailability(in);
        }

        @Override
        public ProductAvailability[] newArray(int size) {
            return new ProductAvailability[size];
        }
    };
}
