/*
 * Describes one group of selectable items from the JSON: quantity limits, a visibility flag,
 * default product identifiers, a product type and the items themselves. Boxed types keep absent
 * JSON fields as null rather than zero or false, and the Parcel round trip keeps those nulls.
 */
package com.pelvobex.lib.model.productdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Group implements Parcelable {

    /**
     * Integer rather than int, so a missing minQuantity stays null. Callers that unbox it must
     * check for null first.
     */
    @SerializedName("minQuantity")
    @Expose
    private final Integer minQuantity;
    @SerializedName("maxQuantity")
    @Expose
    private final Integer maxQuantity;
    @SerializedName("isVisibleOnPdp")
    @Expose
    private final Boolean isVisibleOnPdp;
    @SerializedName("defaultSelectedProduct")
    @Expose
    private final String defaultSelectedProduct;
    @SerializedName("defaultIncludedProduct")
    @Expose
    private final String defaultIncludedProduct;
    @SerializedName("items")
    @Expose
    private final List<Item> items;
    @SerializedName("productType")
    @Expose
    private final String productType;

    /**
     * The order must match writeToParcel field for field: seven values, with items read as a list
     * in sixth place.
     */
    Group(Parcel in) {
        minQuantity = (Integer) in.readValue(Integer.class.getClassLoader());
        maxQuantity = (Integer) in.readValue(Integer.class.getClassLoader());
        isVisibleOnPdp = (Boolean) in.readValue(Boolean.class.getClassLoader());
        defaultSelectedProduct = (String) in.readValue(String.class.getClassLoader());
        defaultIncludedProduct = (String) in.readValue(String.class.getClassLoader());
        // Each Item in the list is rebuilt through its own CREATOR, found through the Item class
        // loader. A null items field round-trips as null.
        items = in.readArrayList(Item.class.getClassLoader());
        productType = (String) in.readValue(String.class.getClassLoader());
    }


    public Integer getMinQuantity() {
        return minQuantity;
    }

    public Integer getMaxQuantity() {
        return maxQuantity;
    }

    public Boolean getIsVisibleOnPdp() {
        return isVisibleOnPdp;
    }

    public String getDefaultSelectedProduct() {
        return defaultSelectedProduct;
    }

    public String getDefaultIncludedProduct() {
        return defaultIncludedProduct;
    }

    public List<Item> getItems() {
        return items;
    }

    public String getProductType() {
        return productType;
    }

    /**
     * Writes scalars with writeValue, which tags each value with its type so nulls survive, and
     * writes the item list with writeList.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(minQuantity);
        dest.writeValue(maxQuantity);
        dest.writeValue(isVisibleOnPdp);
        dest.writeValue(defaultSelectedProduct);
        dest.writeValue(defaultIncludedProduct);
        dest.writeList(items);
        dest.writeValue(productType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel in) {
            return new Group(in);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };

}
