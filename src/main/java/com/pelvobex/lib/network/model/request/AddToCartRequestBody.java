/*
 * Request body for adding a product to a cart, written to JSON under the @SerializedName keys and
 * passable between Android components as a Parcelable. Every field is fixed at construction except
 * the optional-product list. The parcel constructor must read fields in exactly the order
 * writeToParcel writes them, which is not the declaration order.
 */
package com.pelvobex.lib.network.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelvobex.lib.network.model.request.availabledaterequest.CodeList;

import java.util.ArrayList;
import java.util.List;

public class AddToCartRequestBody implements Parcelable {
  /**
   * Android uses this creator to rebuild instances from a parcel and to allocate typed arrays.
   */
  public static final Parcelable.Creator<AddToCartRequestBody> CREATOR = new Parcelable.Creator<AddToCartRequestBody>() {
    @Override public AddToCartRequestBody createFromParcel(Parcel source) {
      return new AddToCartRequestBody(source);
    }

    @Override public AddToCartRequestBody[] newArray(int size) {
      return new AddToCartRequestBody[size];
    }
  };
  @Expose @SerializedName("optionalProducts") private List<OptionalProduct> optionalProducts = null;
  @Expose @SerializedName("productId") private final String productId;
  /**
   * Boxed so that the value from readValue, which may be null, can be stored; the public
   * constructor boxes its int argument.
   */
  @Expose @SerializedName("quantity") private final Integer quantity;
  @Expose @SerializedName("deliveryDate") private final String deliveryDate;
  /**
   * The JSON key is deliverylocationType with a lower-case l, unlike the field name, and the
   * server receives that spelling.
   */
  @Expose @SerializedName("deliverylocationType") private final String deliveryLocationType;
  @Expose @SerializedName("siteId") private final String siteId;
  @Expose @SerializedName("zipCode") private final String zipCode;
  @Expose @SerializedName("countryId") private final String countryId;
  @Expose @SerializedName("originalProductId") private final String originalProductId;
  @Expose @SerializedName("shippingMethod") private final String shippingMethod;
  @Expose @SerializedName("cartId") private final String cartId;
  @Expose @SerializedName("codeList") private final CodeList codeList;

  @Expose @SerializedName("fulfillmentType") private final String fulfillmentType;

  public AddToCartRequestBody(String cartId, CodeList codeList, String countryId,
      String deliveryDate, String deliveryLocationType, String originalProductId, String productId,
      int quantity, String shippingMethod, String siteId, String zipCode,
      List<OptionalProduct> optionalProducts , String fulfillmentType) {
    this.cartId = cartId;
    this.codeList = codeList;
    this.countryId = countryId;
    this.deliveryDate = deliveryDate;
    this.deliveryLocationType = deliveryLocationType;
    this.originalProductId = originalProductId;
    this.productId = productId;
    this.quantity = quantity;
    this.shippingMethod = shippingMethod;
    this.siteId = siteId;
    this.zipCode = zipCode;
    this.optionalProducts = optionalProducts;
    this.fulfillmentType = fulfillmentType;
  }

  /**
   * Reads in write order: productId, quantity, deliveryDate, location type, siteId, zipCode,
   * countryId, originalProductId, shippingMethod, cartId, codeList, optional products,
   * fulfillmentType; changing either side alone shifts every later field.
   */
  private AddToCartRequestBody(Parcel in) {
    this.productId = (String) in.readValue(String.class.getClassLoader());
    this.quantity = (Integer) in.readValue(Integer.class.getClassLoader());
    this.deliveryDate = (String) in.readValue(String.class.getClassLoader());
    this.deliveryLocationType = (String) in.readValue(String.class.getClassLoader());
    this.siteId = (String) in.readValue(String.class.getClassLoader());
    this.zipCode = (String) in.readValue(String.class.getClassLoader());
    this.countryId = (String) in.readValue(String.class.getClassLoader());
    this.originalProductId = (String) in.readValue(String.class.getClassLoader());
    this.shippingMethod = (String) in.readValue(String.class.getClassLoader());
    this.cartId = (String) in.readValue(String.class.getClassLoader());
    this.codeList = (CodeList) in.readValue(CodeList.class.getClassLoader());
    // readList adds into the given list, so it must exist
    this.optionalProducts = new ArrayList<>();
    // A null list passed to writeList is read back here as this empty list, not as null.
    in.readList(this.optionalProducts, OptionalProduct.class.getClassLoader());
    this.fulfillmentType = (String) in.readValue(String.class.getClassLoader());
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.productId);
    dest.writeValue(this.quantity);
    dest.writeValue(this.deliveryDate);
    dest.writeValue(this.deliveryLocationType);
    dest.writeValue(this.siteId);
    dest.writeValue(this.zipCode);
    dest.writeValue(this.countryId);
    dest.writeValue(this.originalProductId);
    dest.writeValue(this.shippingMethod);
    dest.writeValue(this.cartId);
    // writeValue accepts only types Parcel knows, so CodeList must be one of them, such as
    // Parcelable or Serializable, or this call throws at runtime.
    dest.writeValue(this.codeList);
    // Each element goes through writeValue, so every OptionalProduct is written with its class
    // name followed by its own writeToParcel output.
    dest.writeList(optionalProducts);
    dest.writeValue(this.fulfillmentType);
  }

  /**
   * No file descriptors are written, so the flag mask is zero.
   */
  @Override public int describeContents() {
    return 0;
  }
}
