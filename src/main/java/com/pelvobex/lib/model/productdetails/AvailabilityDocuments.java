/*
 * Bundles three availability parts from one response and passes them through a Parcel in a fixed
 * order: the product's own availability, then the variation list, then the add-on list.
 */
package com.pelvobex.lib.model.productdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Availability of a product, of each of its variations and of each of its add-ons.
 */
public class AvailabilityDocuments implements Parcelable {

    @SerializedName("productAvailability")
    @Expose
    private final ProductAvailability productAvailability;
    @SerializedName("variationAvailabilities")
    @Expose
    private final List<VariationAvailability> variationAvailabilities;
    @SerializedName("addOnAvailabilities")
    @Expose
    private final List<AddOnAvailability> addOnAvailabilities;

    AvailabilityDocuments(Parcel in) {
        // readValue needs ProductAvailability's class loader to find its CREATOR; a null product
        // availability comes back as null.
        productAvailability = (ProductAvailability) in.readValue(ProductAvailability.class.getClassLoader());
        // Each list read must follow the write order; because both kinds share one layout, a swap
        // would read without error and mix up the lists.
        variationAvailabilities = in.createTypedArrayList(VariationAvailability.CREATOR);
        // AddOnAvailability.CREATOR is used here, not VariationAvailability's, so the add-on
        // entries come back as AddOnAvailability even though both share one Parcel layout.
        addOnAvailabilities = in.createTypedArrayList(AddOnAvailability.CREATOR);
    }

    public ProductAvailability getProductAvailability() {
        return productAvailability;
    }

    public List<VariationAvailability> getVariationAvailabilities() {
        return variationAvailabilities;
    }

    public List<AddOnAvailability> getAddOnAvailabilities() {
        return addOnAvailabilities;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(productAvailability);
        dest.writeTypedList(variationAvailabilities);
        dest.writeTypedList(addOnAvailabilities);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AvailabilityDocuments> CREATOR = new Creator<AvailabilityDocuments>() {
        @Override
        public AvailabilityDocuments createFromParcel(Parcel in) {
            return new AvailabilityDocuments(in);
        }

        @Override
        public AvailabilityDocuments[] newArray(int size) {
            return new AvailabilityDocuments[size];
        }
    };
}
