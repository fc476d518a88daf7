/*
 * Describes one accessory line in a view-cart response: identifiers, display name and image data,
 * pricing, quantity and gift-related tags. Gson fills the fields from JSON. The Parcel constructor
 * reads back the ten values in the same order that writeToParcel writes them, so the two methods
 * must change together.
 */
package com.pelvobex.lib.network.model.response.viewcartresponses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Accessory implements Parcelable {

    public static final Creator<Accessory> CREATOR = new Creator<Accessory>() {
        @Override
        public Accessory createFromParcel(Parcel source) {
            return new Accessory(source);
        }

        @Override
        public Accessory[] newArray(int size) {
            return new Accessory[size];
        }
    };
    @SerializedName("id")
    @Expose
    private final String id;
    @SerializedName("productId")
    @Expose
    private final String productId;
    @SerializedName("name")
    @Expose
    private final String name;
    @SerializedName("imageUrl")
    @Expose
    private final String imageUrl;
    @SerializedName("imagePreset")
    @Expose
    private final String imagePreset;
    /**
     * The price and the subtotal are plain doubles taken from JSON. Nothing in this class works
     * out the subtotal from the price and the quantity.
     */
    @SerializedName("accessoryRegularPrice")
    @Expose
    private final double accessoryRegularPrice;
    @SerializedName("quantity")
    @Expose
    private final long quantity;
    @SerializedName("accessorySubTotal")
    @Expose
    private final double accessorySubTotal;
    @SerializedName("productType")
    @Expose
    private final String productType;
    @SerializedName("occasion")
    @Expose
    private final String occasion;

    Accessory(Parcel source) {
        id = (String) source.readValue(String.class.getClassLoader());
        productId = (String) source.readValue(String.class.getClassLoader());
        name = (String) source.readValue(String.class.getClassLoader());
        imageUrl = (String) source.readValue(String.class.getClassLoader());
        imagePreset = (String) source.readValue(String.class.getClassLoader());
        // writeValue stored the double as a tagged Double, so readValue returns a Double and the
        // cast unboxes it. The long quantity and the double subtotal that follow work the same
        // way. double.class.getClassLoader() is null, which does no harm because boxed numbers
        // need no class lookup.
        accessoryRegularPrice = (double) source.readValue(double.class.getClassLoader());
        quantity = (long) source.readValue(long.class.getClassLoader());
        accessorySubTotal = (double) source.readValue(double.class.getClassLoader());
        productType = (String) source.readValue(String.class.getClassLoader());
        occasion = (String) source.readValue(String.class.getClassLoader());
    }

    public String getId() {
        return id;
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImagePreset() {
        return imagePreset;
    }

    public double getAccessoryRegularPrice() {
        return accessoryRegularPrice;
    }

    public long getQuantity() {
        return quantity;
    }

    public double getAccessorySubTotal() {
        return accessorySubTotal;
    }

    public String getProductType() {
        return productType;
    }

    public String getOccasion() {
        return occasion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A Parcel carries no field names. Any new field must be written here at the same position
     * where the constructor reads it, or a value lands in the wrong field or fails the cast.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(productId);
        dest.writeValue(name);
        dest.writeValue(imageUrl);
        dest.writeValue(imagePreset);
        dest.writeValue(accessoryRegularPrice);
        dest.writeValue(quantity);
        dest.writeValue(accessorySubTotal);
        dest.writeValue(productType);
        dest.writeValue(occasion);
    }
}
