/*
 * Holds the id of a product from a delivery-date answer, parsed by Gson and passed in Parcels
 * through CREATOR.
 */
package com.pelvobex.lib.network.model.response.availabledateresponses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The product the delivery dates were found for, which may be a variant of the one asked about.
 */
public class Product implements Parcelable {

    @SerializedName("id")
    @Expose
    private final String id;

    /**
     * The single id is the whole Parcel layout; readValue returns null when a null id was written.
     */
    Product(Parcel in) {
        id = (String) in.readValue(String.class.getClassLoader());
    }

    public String getId() {
        return id;
    }

    /**
     * A field added later must be written here and read in the constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
