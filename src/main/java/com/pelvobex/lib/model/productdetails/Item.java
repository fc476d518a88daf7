/*
 * Holds one selectable item from the JSON: name, SKU and product identifiers, images, a visibility
 * flag, an add-on identifier and a sequence. Every field is final and is set either by Gson or by
 * the Parcel constructor. That constructor reads the fields back in the order writeToParcel writes
 * them.
 */
package com.pelvobex.lib.model.productdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Item implements Parcelable {

    @SerializedName("name")
    @Expose
    private final String name;
    @SerializedName("skuId")
    @Expose
    private final String skuId;
    @SerializedName("productId")
    @Expose
    private final String productId;
    @SerializedName("images")
    @Expose
    private final List<Image> images;
    @SerializedName("isVisibleOnPdp")
    @Expose
    private final Boolean isVisibleOnPdp;
    @SerializedName("addonId")
    @Expose
    private final String addonId;
    /**
     * Stored as a String, so sorting items by it compares text, and "10" sorts before "9".
     */
    @SerializedName("sequence")
    @Expose
    private final String sequence;

    /**
     * Reads seven values in the order writeToParcel uses. images is fourth and is read as a list,
     * so swapping it with a neighbour would misread the rest.
     */
    Item(Parcel in) {
        name = (String) in.readValue(String.class.getClassLoader());
        skuId = (String) in.readValue(String.class.getClassLoader());
        productId = (String) in.readValue(String.class.getClassLoader());
        // Image entries are resolved through the Image class loader. The list comes back as an
        // ArrayList, whatever list type Gson produced.
        images = in.readArrayList(Image.class.getClassLoader());
        isVisibleOnPdp = (Boolean) in.readValue(Boolean.class.getClassLoader());
        addonId = (String) in.readValue(String.class.getClassLoader());
        sequence = (String) in.readValue(String.class.getClassLoader());
    }


    public String getName() {
        return name;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getProductId() {
        return productId;
    }

    public List<Image> getImages() {
        return images;
    }

    public Boolean getIsVisibleOnPdp() {
        return isVisibleOnPdp;
    }

    public String getAddonId() {
        return addonId;
    }

    public String getSequence() {
        return sequence;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(name);
        dest.writeValue(skuId);
        dest.writeValue(productId);
        dest.writeList(images);
        dest.writeValue(isVisibleOnPdp);
        dest.writeValue(addonId);
        dest.writeValue(sequence);
    }

    @Override
    public int describeContents() {
        return 0;
    }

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

}
