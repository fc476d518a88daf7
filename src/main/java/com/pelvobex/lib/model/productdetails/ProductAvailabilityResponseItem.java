/*
 * Holds the available flag of an availability result and carries it through a Parcel.
 * ProductAvailability and VariationAvailability both nest it.
 */
package com.pelvobex.lib.model.productdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductAvailabilityResponseItem implements Parcelable {

    /**
     * Boolean rather than boolean, so an absent flag stays null. Unboxing it without a null check
     * throws NullPointerException.
     */
    @SerializedName("available")
    @Expose
    private final Boolean available;

    ProductAvailabilityResponseItem(Parcel in) {
        available = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }


    public Boolean getAvailable() {
        return available;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value with its type, so null, true and false all stay distinct
        // across the round trip.
        dest.writeValue(available);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProductAvailabilityResponseItem> CREATOR = new Creator<ProductAvailabilityResponseItem>() {
        @Override
        public ProductAvailabilityResponseItem createFromParcel(Parcel in) {
            return new ProductAvailabilityResponseItem(in);
        }

        @Override
        public ProductAvailabilityResponseItem[] newArray(int size) {
            return new ProductAvailabilityResponseItem[size];
        }
    };
}
