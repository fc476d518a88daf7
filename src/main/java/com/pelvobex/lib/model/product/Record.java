package com.pelvobex.lib.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelvobex.lib.model.productdetails.Product;

/**
 * Record of a search hit. product may be null; only its id is read, so the product details type
 * serves here.
 */
public class Record implements Parcelable {

    @SerializedName("product")
    @Expose
    private final Product product;

    Record(Parcel in) {
        product = (Product) in.readValue(Product.class.getClassLoader());
    }

    public Product getProduct() {
        return product;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(product);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Record> CREATOR = new Creator<Record>() {
        @Override
        public Record createFromParcel(Parcel in) {
            return new Record(in);
        }

        @Override
        public Record[] newArray(int size) {
            return new Record[size];
        }
    };
}
