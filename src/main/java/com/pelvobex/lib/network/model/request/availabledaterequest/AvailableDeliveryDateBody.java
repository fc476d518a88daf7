/*
 * Gathers the fields of a request body: a CodeList, a start and end date, a product id, a zip code
 * and a product price, which Gson writes under the keys shown. The same six fields travel through
 * a Parcel in a fixed order. The nested CodeList is flattened by its own writeToParcel, and the
 * price is carried as a boxed value.
 */
package com.pelvobex.lib.network.model.request.availabledaterequest;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AvailableDeliveryDateBody implements Parcelable {

    @Expose
    @SerializedName("codeList")
    private final CodeList codeList;
    @Expose
    @SerializedName("endDate")
    private final String endDate;
    @Expose
    @SerializedName("productId")
    private final String productId;
    @Expose
    @SerializedName("startDate")
    private final String startDate;
    @Expose
    @SerializedName("zipCode")
    private final String zipCode;
    /**
     * A boxed Double, so the price may be null. Gson's default settings then leave it out of the
     * JSON, and the parcel stores a null value for it.
     */
    @Expose
    @SerializedName("productPrice")
    private final Double productPrice;

    public AvailableDeliveryDateBody(CodeList codeList, String endDate, String productId, String startDate, String zipCode, Double productPrice) {
        this.codeList = codeList;
        this.endDate = endDate;
        this.productId = productId;
        this.startDate = startDate;
        this.zipCode = zipCode;
        this.productPrice = productPrice;
    }

    //PRAGMA MARK - PARCELABLE

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is codeList, endDate, productId, startDate, zipCode and then
        // productPrice. The Parcel constructor must read in exactly this order, because readValue
        // takes each value by position.
        dest.writeValue(codeList);
        dest.writeValue(endDate);
        dest.writeValue(productId);
        dest.writeValue(startDate);
        dest.writeValue(zipCode);
        dest.writeValue(productPrice);
    }

    private AvailableDeliveryDateBody(Parcel in) {
        codeList = (CodeList) in.readValue(CodeList.class.getClassLoader());
        endDate = (String) in.readValue(String.class.getClassLoader());
        productId = (String) in.readValue(String.class.getClassLoader());
        startDate = (String) in.readValue(String.class.getClassLoader());
        zipCode = (String) in.readValue(String.class.getClassLoader());
        // The Double is restored from its own type tag, which gives back the written price or
        // null.
        productPrice = (Double) in.readValue(String.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AvailableDeliveryDateBody> CREATOR = new Creator<AvailableDeliveryDateBody>() {
        @Override
        public AvailableDeliveryDateBody createFromParcel(Parcel in) {
            return new AvailableDeliveryDateBody(in);
        }

        @Override
        public AvailableDeliveryDateBody[] newArray(int size) {
            return new AvailableDeliveryDateBody[size];
        }
    };
}
