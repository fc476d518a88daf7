/*
 * Request body pairing a facility type with a ZIP code, sent under the JSON keys facilityType and
 * zipCode and passable between Android components as a Parcelable.
 */
package com.pelvobex.lib.network.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FacilitySuggestionBody implements Parcelable {
  public static final Parcelable.Creator<FacilitySuggestionBody> CREATOR =
      new Parcelable.Creator<FacilitySuggestionBody>() {
        @Override public FacilitySuggestionBody createFromParcel(Parcel source) {
          return new FacilitySuggestionBody(source);
        }

        @Override public FacilitySuggestionBody[] newArray(int size) {
          return new FacilitySuggestionBody[size];
        }
      };
  @Expose @SerializedName("facilityType") private final String facilityType;
  @Expose @SerializedName("zipCode") private final String zipCode;

  public FacilitySuggestionBody(String facilityType, String zipCode) {
    this.facilityType = facilityType;
    this.zipCode = zipCode;
  }

  /**
   * Reads the two strings in the order writeToParcel writes them; swapping either side would
   * exchange facility type and ZIP code.
   */
  private FacilitySuggestionBody(Parcel in) {
    this.facilityType = (String) in.readValue(String.class.getClassLoader());
    this.zipCode = (String) in.readValue(String.class.getClassLoader());
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    // writeValue tags each entry with its type, so a null field survives the round trip as null.
    dest.writeValue(this.facilityType);
    dest.writeValue(this.zipCode);
  }

  @Override public int describeContents() {
    return 0;
  }
}
