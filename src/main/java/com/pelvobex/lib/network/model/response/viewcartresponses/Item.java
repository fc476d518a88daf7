/*
 * Holds one cart line as parsed from JSON by Gson, mapping each serialized name onto a final
 * field, and lets it pass between Android components as a Parcelable. The Parcel constructor reads
 * values in exactly the order writeToParcel writes them, so the two must always be changed
 * together. Nested accessories, delivery options and the gift message travel through their own
 * Parcelable code. CREATOR is the entry point Android uses to rebuild instances from a parcel.
 */
package com.pelvobex.lib.network.model.response.viewcartresponses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Item implements Parcelable {
    @SerializedName("id")
    @Expose
    private final String id;
    @SerializedName("productId")
    @Expose
    private final String productId;
    @SerializedName("title")
    @Expose
    private final String title;
    @SerializedName("imageUrl")
    @Expose
    private final String imageUrl;
    @SerializedName("imagePreset")
    @Expose
    private final String imagePreset;
    /**
     * Prices are primitive doubles, so a price missing from the JSON leaves the field at 0.0
     * rather than null.
     */
    @SerializedName("salePrice")
    @Expose
    private final double salePrice;
    @SerializedName("listedPrice")
    @Expose
    private final double listedPrice;
    @SerializedName("promotionalPrice")
    @Expose
    private final double promotionalPrice;
    @SerializedName("productType")
    @Expose
    private final String productType;
    @SerializedName("accessories")
    @Expose
    private final List<Accessory> accessories;
    @SerializedName("deliveryOptions")
    @Expose
    private final DeliveryOptions deliveryOptions;
    @SerializedName("giftMessage")
    @Expose
    private final GiftMessage giftMessage;

    /**
     * Each readValue consumes one typed entry from the parcel, so this sequence mirrors
     * writeToParcel one for one. Adding a field in only one of the two places shifts every later
     * read onto the wrong value, and the cast then typically fails.
     */
    Item(Parcel in) {
        id = (String) in.readValue(String.class.getClassLoader());
        productId = (String) in.readValue(String.class.getClassLoader());
        title = (String) in.readValue(String.class.getClassLoader());
        imageUrl = (String) in.readValue(String.class.getClassLoader());
        imagePreset = (String) in.readValue(String.class.getClassLoader());
        // readValue yields a boxed Double that the cast unboxes; writeToParcel boxes a primitive
        // here, so this entry is never null.
        salePrice = (double) in.readValue(double.class.getClassLoader());
        listedPrice = (double) in.readValue(double.class.getClassLoader());
        promotionalPrice = (double) in.readValue(double.class.getClassLoader());
        productType = (String) in.readValue(String.class.getClassLoader());
        // Returns null when a null list was written
        accessories = in.readArrayList(Accessory.class.getClassLoader());
        // Nested Parcelables are rebuilt through their own CREATOR, which is located with this
        // class loader.
        deliveryOptions = (DeliveryOptions) in.readValue(DeliveryOptions.class.getClassLoader());
        giftMessage = (GiftMessage) in.readValue(GiftMessage.class.getClassLoader());
    }

    /**
     * Android calls createFromParcel to rebuild an Item, and newArray when it needs a typed array
     * for parcelled Items.
     */
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImagePreset() {
        return imagePreset;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public double getListedPrice() {
        return listedPrice;
    }

    public double getPromotionalPrice() {
        return promotionalPrice;
    }

    public String getProductType() {
        return productType;
    }

    public List<Accessory> getAccessories() {
        return accessories;
    }

    public DeliveryOptions getDeliveryOptions() {
        return deliveryOptions;
    }

    public GiftMessage getGiftMessage() {
        return giftMessage;
    }

    /**
     * Writes all twelve fields in the order the Parcel constructor reads them; the flags argument
     * is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(productId);
        dest.writeValue(title);
        dest.writeValue(imageUrl);
        dest.writeValue(imagePreset);
        dest.writeValue(salePrice);
        dest.writeValue(listedPrice);
        dest.writeValue(promotionalPrice);
        dest.writeValue(productType);
        // writeList records the size, or -1 for a null list, then writes each Accessory through
        // writeValue; readArrayList reverses this.
        dest.writeList(accessories);
        dest.writeValue(deliveryOptions);
        dest.writeValue(giftMessage);
    }

    /**
     * Zero declares that the flattened contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
