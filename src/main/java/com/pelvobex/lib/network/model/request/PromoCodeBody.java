/*
 * Single-field body that sends a coupon code under the JSON key couponCode and can be passed
 * between Android components as a Parcelable.
 */
package com.pelvobex.lib.network.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PromoCodeBody implements Parcelable {
  public static final Creator<PromoCodeBody> CREATOR = new Creator<PromoCodeBody>() {
    @Override public PromoCodeBody createFromParcel(Parcel source) {
      return new PromoCodeBody(source);
    }

    @Override public PromoCodeBody[] newArray(int size) {
      return new PromoCodeBody[size];
    }
  };
  @Expose @SerializedName("couponCode") private final String couponCode;

  public PromoCodeBody(String couponCode) {
    this.couponCode = couponCode;
  }

  /**
   * Reads the one value writeToParcel wrote, so a null coupon code comes back as null.
   */
  private PromoCodeBody(Parcel in) {
    this.couponCode = (String) in.readValue(String.class.getClassLoader());
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.couponCode);
  }

  @Override public int describeContents() {
    return 0;
  }
}
