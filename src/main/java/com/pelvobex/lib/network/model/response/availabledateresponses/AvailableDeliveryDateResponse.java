/*
 * Holds the delivery dates offered for a product at a zip code: a list of Date entries, each with
 * its own delivery options, plus the Product and the zip code. Gson fills these from the "dates",
 * "product" and "zipCode" keys. Parceling writes the dates list, then the product, then the zip
 * code. The private constructor, reached only through CREATOR, reads them back in that order.
 */
package com.pelvobex.lib.network.model.response.availabledateresponses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AvailableDeliveryDateResponse implements Parcelable {

    @SerializedName("dates")
    @Expose
    private final List<Date> dates = new ArrayList<>();
    @SerializedName("product")
    @Expose
    private final Product product;
    @SerializedName("zipCode")
    @Expose
    private final String zipCode;

    private AvailableDeliveryDateResponse(Parcel in) {
        in.readList(dates, Date.class.getClassLoader());
        // readValue needs Product's class loader to rebuild the product written by writeValue
        // below.
        product = (Product) in.readValue(Product.class.getClassLoader());
        zipCode = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * Returns the live list rather than a copy.
     */
    public List<Date> getDates() {
        return dates;
    }

    public Product getProduct() {
        return product;
    }

    public String getZipCode() {
        return zipCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(dates);
        dest.writeValue(product);
        dest.writeValue(zipCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AvailableDeliveryDateResponse> CREATOR = new Creator<AvailableDeliveryDateResponse>() {

        @Override
        public AvailableDeliveryDateResponse createFromParcel(Parcel in) {
            return new AvailableDeliveryDateResponse(in);
        }

        @Override
        public AvailableDeliveryDateResponse[] newArray(int size) {
            return new AvailableDeliveryDateResponse[size];
        }

    };

}
