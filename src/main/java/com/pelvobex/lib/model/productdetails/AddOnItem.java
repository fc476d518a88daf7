/*
 * Holds one add-on in two parts: six JSON fields that the cart request carries, and nine transient
 * fields that the add-on screen fills through the setters and reads back. The no-argument
 * constructor lets callers build an item field by field. The Parcel constructor restores all
 * fifteen fields in the order writeToParcel writes them. This way the screen state survives being
 * passed between screens, even though Gson skips it.
 */
package com.pelvobex.lib.model.productdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An add-on as the add-on screen shows and picks it, and as it is sent to the cart among the
 * "optionalProducts". Only the fields with a JSON name are sent; the transient ones are screen
 * state and travel only through the Parcel.
 */
public class AddOnItem implements Parcelable {

    @Expose @SerializedName("productId") private String productId;
    @Expose @SerializedName("addonId") private String addonId;
    @Expose @SerializedName("productType") private String productType;
    @Expose @SerializedName("type") private String type;
    /**
     * quantity is a primitive, so an item built with the empty constructor starts at 0 and sends 0
     * unless setQuantity runs.
     */
    @Expose @SerializedName("quantity") private int quantity;
    @Expose @SerializedName("occasion") private String greetingCardOccasion;
    /**
     * transient keeps Gson from writing or reading this field and the ones below it, so none of
     * them reach the cart request.
     */
    private transient String name;
    private transient List<Image> images;
    private transient String key;
    private transient String displayOrder;
    /**
     * These fields are boxed so that null stays distinct from 0; the Parcel code writes these
     * three with writeValue for the same reason.
     */
    private transient Integer minQuantity;
    private transient Integer maxQuantity;
    private transient Double price;
    private transient boolean addOnMaxQuantityReached;
    private transient boolean checkBoxSelected;

    public AddOnItem() {
    }

    /**
     * Each read must follow writeToParcel's order exactly; a field added in one method but not at
     * the same place in the other shifts every later read.
     */
    AddOnItem(Parcel in) {
        productId = in.readString();
        addonId = in.readString();
        productType = in.readString();
        type = in.readString();
        quantity = in.readInt();
        greetingCardOccasion = in.readString();
        name = in.readString();
        // Rebuilds images with Image.CREATOR; a null list written by writeTypedList comes back as
        // null.
        images = in.createTypedArrayList(Image.CREATOR);
        key = in.readString();
        displayOrder = in.readString();
        // readValue returns null when null was written, so a missing limit or price comes back as
        // null, not 0.
        minQuantity = (Integer) in.readValue(Integer.class.getClassLoader());
        maxQuantity = (Integer) in.readValue(Integer.class.getClassLoader());
        price = (Double) in.readValue(Double.class.getClassLoader());
        // Booleans travel as ints, 1 for true and 0 for false, and any non-zero value reads as
        // true.
        addOnMaxQuantityReached = in.readInt() != 0;
        checkBoxSelected = in.readInt() != 0;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setAddonId(String addonId) {
        this.addonId = addonId;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getGreetingCardOccasion() {
        return greetingCardOccasion;
    }

    public void setGreetingCardOccasion(String greetingCardOccasion) {
        this.greetingCardOccasion = greetingCardOccasion;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the list itself, so changes made by a caller show in this item.
     */
    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setDisplayOrder(String displayOrder) {
        this.displayOrder = displayOrder;
    }

    public Integer getMinQuantity() {
        return minQuantity;
    }

    public void setMinQuantity(Integer minQuantity) {
        this.minQuantity = minQuantity;
    }

    public Integer getMaxQuantity() {
        return maxQuantity;
    }

    public void setMaxQuantity(Integer maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public boolean isAddOnMaxQuantityReached() {
        return addOnMaxQuantityReached;
    }

    public void setAddOnMaxQuantityReached(boolean addOnMaxQuantityReached) {
        this.addOnMaxQuantityReached = addOnMaxQuantityReached;
    }

    public boolean isCheckBoxSelected() {
        return checkBoxSelected;
    }

    public void setCheckBoxSelected(boolean checkBoxSelected) {
        this.checkBoxSelected = checkBoxSelected;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeString(addonId);
        dest.writeString(productType);
        dest.writeString(type);
        dest.writeInt(quantity);
        dest.writeString(greetingCardOccasion);
        dest.writeString(name);
        dest.writeTypedList(images);
        dest.writeString(key);
        dest.writeString(displayOrder);
        // writeValue, unlike writeInt, accepts a null Integer or Double; unboxing into writeInt
        // would throw a NullPointerException on null.
        dest.writeValue(minQuantity);
        dest.writeValue(maxQuantity);
        dest.writeValue(price);
        dest.writeInt(addOnMaxQuantityReached ? 1 : 0);
        dest.writeInt(checkBoxSelected ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AddOnItem> CREATOR = new Creator<AddOnItem>() {
        @Override
        public AddOnItem createFromParcel(Parcel in) {
            return new AddOnItem(in);
        }

        @Override
        public AddOnItem[] newArray(int size) {
            return new AddOnItem[size];
        }
    };
}
