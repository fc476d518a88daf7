/*
 * Holds one product's JSON record, filled by Gson from the serialized names on its fields, and
 * passes it between Android components as a Parcelable. The product, pricing and availability
 * parts are nested Parcelables that are written and read whole. Two transient flags hold screen
 * state that the setters change after parsing.
 */
package com.pelvobex.lib.model.productdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Document implements Parcelable {

    @SerializedName("productId")
    @Expose
    private final String productId;
    @SerializedName("product")
    @Expose
    private final Product product;
    @SerializedName("pricingDocuments")
    @Expose
    private final PricingDocuments pricingDocuments;
    @SerializedName("availabilityDocuments")
    @Expose
    private final AvailabilityDocuments availabilityDocuments;
    /**
     * Transient, so Gson skips both flags and they are false after JSON parsing until a setter
     * changes them. They still travel through a Parcel.
     */
    private transient boolean isAddonsAvailable;
    private transient boolean isVaseSelectedInPDP;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Each readValue call consumes
     * the next value, so reordering either side shifts every later field.
     */
    protected Document(Parcel in) {
        productId = (String) in.readValue(String.class.getClassLoader());
        product = (Product) in.readValue(Product.class.getClassLoader());
        pricingDocuments = (PricingDocuments) in.readValue(PricingDocuments.class.getClassLoader());
        availabilityDocuments = (AvailabilityDocuments) in.readValue(AvailabilityDocuments.class.getClassLoader());
        // Both flags are written as boxed Boolean values and unboxed here. This works because
        // writeToParcel boxes primitives, so it never writes null for them.
        isAddonsAvailable = (boolean) in.readValue(Boolean.class.getClassLoader());
        isVaseSelectedInPDP = (boolean) in.readValue(Boolean.class.getClassLoader());
    }


    public String getProductId() {
        return productId;
    }

    public Product getProduct() {
        return product;
    }

    public PricingDocuments getPricingDocuments() {
        return pricingDocuments;
    }

    public AvailabilityDocuments getAvailabilityDocuments() {
        return availabilityDocuments;
    }

    public boolean isAddonsAvailable() {
        return this.isAddonsAvailable;
    }

    public void setAddonsAvailable(boolean addonsAvailable) {
        isAddonsAvailable = addonsAvailable;
    }

    public boolean isVaseSelectedInPDP() {
        return isVaseSelectedInPDP;
    }

    public void setVaseSelectedInPDP(boolean vaseSelectedInPDP) {
        isVaseSelectedInPDP = vaseSelectedInPDP;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(productId);
        dest.writeValue(product);
        dest.writeValue(pricingDocuments);
        dest.writeValue(availabilityDocuments);
        dest.writeValue(isAddonsAvailable);
        dest.writeValue(isVaseSelectedInPDP);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild a Document from a Parcel, including
     * when it is nested in a list written by writeList.
     */
    public static final Creator<Document> CREATOR = new Creator<Document>() {
        @Override
        public Document createFromParcel(Parcel in) {
            return new Document(in);
        }

        @Override
        public Document[] newArray(int size) {
            return new Document[size];
        }
    };

}
