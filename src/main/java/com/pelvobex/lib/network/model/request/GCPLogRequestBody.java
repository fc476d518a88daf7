/*
 * Log entry body with logger name, severity, message and timestamp, written as JSON under the keys
 * shown and passable between Android components as a Parcelable.
 */
package com.pelvobex.lib.network.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GCPLogRequestBody implements Parcelable {

  /**
   * The underscore form makes both the Java field and the JSON key logger_name.
   */
  @Expose @SerializedName("logger_name") private final String logger_name;
  @Expose @SerializedName("severity") private final String severity;
  @Expose @SerializedName("message") private final String message;
  @Expose @SerializedName("timestamp") private final String timestamp;

  public GCPLogRequestBody(String logger_name, String severity, String message, String timestamp) {
    this.logger_name = logger_name;
    this.severity = severity;
    this.message = message;
    this.timestamp = timestamp;
  }

  /**
   * Uses readString rather than readValue, so it must stay paired with the writeString calls in
   * writeToParcel and read the same four fields in the same order.
   */
  protected GCPLogRequestBody(Parcel in) {
    logger_name = in.readString();
    severity = in.readString();
    message = in.readString();
    timestamp = in.readString();
  }

  @Override public void writeToParcel(Parcel parcel, int i) {
    parcel.writeString(this.logger_name);
    parcel.writeString(this.severity);
    parcel.writeString(this.message);
    parcel.writeString(this.timestamp);
  }

  /**
   * Android finds this creator by the static name CREATOR; it delegates to the protected parcel
   * constructor.
   */
  public static final Creator<GCPLogRequestBody> CREATOR =
      new Creator<GCPLogRequestBody>() {
        @Override public GCPLogRequestBody createFromParcel(Parcel in) {
          return new GCPLogRequestBody(in);
        }

        @Override public GCPLogRequestBody[] newArray(int size) {
          return new GCPLogRequestBody[size];
        }
      };

  @Override public int describeContents() {
    return 0;
  }
}
