/*
 * Carries a product's catalog data from a Gson-parsed response through Android Parcels. Scalar and
 * object fields go through writeValue and readValue. The two lists use the typed-list pair, which
 * writes each element with its own CREATOR. The constructor and writeToParcel must handle all
 * seven fields in the same order.
 */
package com.pelvobex.lib.model.productdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Catalog data of one product. A legacy product is listed but can no longer be ordered.
 */
public class Product implements Parcelable {

    @SerializedName("id")
    @Expose
    private final String id;
    @SerializedName("name")
    @Expose
    private final String name;
    @SerializedName("assets")
    @Expose
    private final Assets assets;
    @SerializedName("fulfillment")
    @Expose
    private final Fulfillment fulfillment;
    @SerializedName("associations")
    @Expose
    private final List<Association> associations;
    @SerializedName("description")
    @Expose
    private final List<Description> description;
    /**
     * Boxed Boolean: an answer without the key leaves legacy null, which is distinct from false,
     * and unboxing it unchecked would throw.
     */
    @SerializedName("legacy")
    @Expose
    private final Boolean legacy;

    Product(Parcel in) {
        id = (String) in.readValue(String.class.getClassLoader());
        name = (String) in.readValue(String.class.getClassLoader());
        assets = (Assets) in.readValue(Assets.class.getClassLoader());
        fulfillment = (Fulfillment) in.readValue(Fulfillment.class.getClassLoader());
        // createTypedArrayList matches writeTypedList: a null list is written as a length of -1
        // and comes back as null, while an empty list comes back empty.
        associations = in.createTypedArrayList(Association.CREATOR);
        description = in.createTypedArrayList(Description.CREATOR);
        legacy = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Assets getAssets() {
        return assets;
    }

    public Fulfillment getFulfillment() {
        return fulfillment;
    }

    public List<Association> getAssociations() {
        return associations;
    }

    public List<Description> getDescription() {
        return description;
    }

    public Boolean getLegacy() {
        return legacy;
    }

    /**
     * writeValue stores each value's type along with it, which is why the constructor passes a
     * class loader to readValue for assets and fulfillment.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(name);
        dest.writeValue(assets);
        dest.writeValue(fulfillment);
        dest.writeTypedList(associations);
        dest.writeTypedList(description);
        dest.writeValue(legacy);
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
