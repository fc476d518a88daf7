/*
 * Holds one accessory of an order line, filled by Gson from the JSON keys named in
 * @SerializedName, and carries it across Android Parcels. writeToParcel writes the five fields
 * with writeValue in one fixed order, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same order, so both sides must change together.
 */
package com.pelvobex.lib.network.model.response.orderhistoryresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Accessory implements Parcelable {

    @Expose
    @SerializedName("accessoryPrice")
    private final double accessoryPrice;

    @Expose
    @SerializedName("accessoryQty")
    private final long accessoryQty;

    @Expose
    @SerializedName("name")
    private final String name;

    @Expose
    @SerializedName("imageUrl")
    private final String imageUrl;

    @Expose
    @SerializedName("productType")
    private final String productType;

    Accessory(final Parcel in) {
        // Each cast unboxes a tagged value that writeToParcel wrote: the price was boxed to a
        // Double and the quantity to a Long, so these casts depend on following the order of the
        // writes below.
        accessoryPrice = (double) in.readValue(double.class.getClassLoader());
        accessoryQty = (long) in.readValue(long.class.getClassLoader());
        name = (String) in.readValue(String.class.getClassLoader());
        imageUrl = (String) in.readValue(String.class.getClassLoader());
        productType = (String) in.readValue(String.class.getClassLoader());
    }

    public double getAccessoryPrice() {
        return accessoryPrice;
    }

    public long getAccessoryQty() {
        return accessoryQty;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getProductType() {
        return productType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(accessoryPrice);
        dest.writeValue(accessoryQty);
        dest.writeValue(name);
        dest.writeValue(imageUrl);
        dest.writeValue(productType);
    }

    /**
     * Parcel.readValue finds this field through the class loader to rebuild an Accessory, for
     * example for each element of LineItem's accessory list.
     */
    public final static Creator<Accessory> CREATOR = new Creator<Accessory>() {
        @Override
        public Accessory createFromParcel(final Parcel in) {
            return new Accessory(in);
        }

        @Override
        public Accessory[] newArray(final int size) {
            return (new Accessory[size]);
        }
    };

}
