/*
 * Holds two string values, count and confidence, which Gson writes under those keys and a Parcel
 * carries as two strings in that order.
 */
package com.pelvobex.lib.network.model.request.addressbody;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Filter implements Parcelable {

    @Expose
    @SerializedName("count")
    private String count;
    @Expose
    @SerializedName("confidence")
    private String confidence;

    public Filter(String count, String confidence) {
        this.count = count;
        this.confidence = confidence;
    }

    /**
     * The no-argument constructor leaves both fields null. Gson's default settings skip null
     * fields, so such a Filter becomes an empty JSON object.
     */
    public Filter(){}

    //PRAGMA MARK - PARCELABLE

    Filter(Parcel in) {
        // Reads count and then confidence, matching the order used by writeToParcel.
        count = (String) in.readValue(String.class.getClassLoader());
        confidence = (String) in.readValue(String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(count);
        dest.writeValue(confidence);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Filter> CREATOR = new Creator<Filter>() {
        @Override
        public Filter createFromParcel(Parcel in) {
            return new Filter(in);
        }

        @Override
        public Filter[] newArray(int size) {
            return new Filter[size];
        }
    };
}
