/*
 * Mutable add-on entry for an AddToCartRequestBody: built empty, filled by setters, sent as JSON
 * under the listed keys and parcelled inside the cart body's list. Only type has a getter.
 */
package com.pelvobex.lib.network.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OptionalProduct implements Parcelable {
  public static final Parcelable.Creator<OptionalProduct> CREATOR =
      new Parcelable.Creator<OptionalProduct>() {
        @Override public OptionalProduct createFromParcel(Parcel source) {
          return new OptionalProduct(source);
        }

        @Override public OptionalProduct[] newArray(int size) {
          return new OptionalProduct[size];
        }
      };
  @Expose @SerializedName("productId") private String productId;
  @Expose @SerializedName("addonId") private String addonId;
  @Expose @SerializedName("productType") private String productType;
  @Expose @SerializedName("type") private String type;
  /**
   * Boxed so that an unset quantity stays null and is parcelled as null instead of zero.
   */
  @Expose @SerializedName("quantity") private Integer quantity;

  /**
   * Package-private, so only the creator and same-package code rebuild from a parcel; fields are
   * read in the order writeToParcel writes them.
   */
  OptionalProduct(Parcel in) {
    this.productId = (String) in.readValue(String.class.getClassLoader());
    this.addonId = (String) in.readValue(String.class.getClassLoader());
    this.productType = (String) in.readValue(String.class.getClassLoader());
    this.type = (String) in.readValue(String.class.getClassLoader());
    this.quantity = (Integer) in.readValue(Integer.class.getClassLoader());
  }

  /**
   * Leaves every field null until its setter runs.
   */
  public OptionalProduct() {
  }

  public void setProductId(String productId) {
    this.productId = productId;
  }

  public void setAddonId(String addonId) {
    this.addonId = addonId;
  }

  public void setProductType(String productType) {
    this.productType = productType;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setQuantity(Integer quantity) {
    this.quantity = quantity;
  }

  /**
   * Writes productId, addonId, productType, type, then quantity, matching the parcel constructor.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.productId);
    dest.writeValue(this.addonId);
    dest.writeValue(this.productType);
    dest.writeValue(this.type);
    dest.writeValue(this.quantity);
  }

  @Override public int describeContents() {
    return 0;
  }
}
