/*
 * Holds one ordered product with its title, image data, accessories and price amounts, read from
 * JSON and passed through Parcels. writeToParcel writes four strings, then the accessory list with
 * writeList, then the nested LineItemAmounts with writeValue. The Parcel constructor, reached
 * through CREATOR, reads them back in that same order, and each nested type rebuilds itself
 * through its own CREATOR.
 */
package com.pelvobex.lib.network.model.response.orderhistoryresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LineItem implements Parcelable {

    @Expose
    @SerializedName("fulfillmentChannel")
    private final String fulfillmentChannel;

    @Expose
    @SerializedName("title")
    private final String title;

    @Expose
    @SerializedName("productImageUrl")
    private final String productImageUrl;

    /**
     * imagePreset is stored next to productImageUrl as a plain string; no image URL is built from
     * the two here.
     */
    @Expose
    @SerializedName("imagePreset")
    private final String imagePreset;

    @Expose
    @SerializedName("accessories")
    private final List<Accessory> accessories;

    @Expose
    @SerializedName("lineItemAmounts")
    private final LineItemAmounts lineItemAmounts;


    LineItem(final Parcel in) {
        fulfillmentChannel = (String) in.readValue(String.class.getClassLoader());
        title = (String) in.readValue(String.class.getClassLoader());
        productImageUrl = (String) in.readValue(String.class.getClassLoader());
        imagePreset = (String) in.readValue(String.class.getClassLoader());
        // Accessory's class loader lets readArrayList rebuild each element through Accessory.CREATOR.
        accessories = in.readArrayList(Accessory.class.getClassLoader());
        // LineItemAmounts is read last because it is written last; its class loader lets readValue
        // find LineItemAmounts.CREATOR.
        lineItemAmounts = (LineItemAmounts) in.readValue(LineItemAmounts.class.getClassLoader());

    }

    public String getFulfillmentChannel() {
        return fulfillmentChannel;
    }

    public String getTitle() {
        return title;
    }

    public String getProductImageUrl() {
        return productImageUrl;
    }

    public String getImagePreset() {
        return imagePreset;
    }

    public List<Accessory> getAccessories() {
        return accessories;
    }

    public LineItemAmounts getLineItemAmounts() {
        return lineItemAmounts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(fulfillmentChannel);
        dest.writeValue(title);
        dest.writeValue(productImageUrl);
        dest.writeValue(imagePreset);
        // Writes a size followed by each Accessory, matching readArrayList in the constructor; a
        // null list is written as a marker that readArrayList turns back into null.
        dest.writeList(accessories);
        dest.writeValue(lineItemAmounts);
    }

    public final static Creator<LineItem> CREATOR = new Creator<LineItem>() {
        @Override
        public LineItem createFromParcel(final Parcel in) {
            return new LineItem(in);
        }

        @Override
        public LineItem[] newArray(final int size) {
            return (new LineItem[size]);
        }
    };
}
