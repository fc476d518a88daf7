/*
 * Holds one description text with its type, and passes both strings through a Parcel.
 */
package com.pelvobex.lib.model.productdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One text of a product description. type is "long", "details" or "ingredients".
 */
public class Description implements Parcelable {

    @SerializedName("type")
    @Expose
    private final String type;
    @SerializedName("value")
    @Expose
    private final String value;

    Description(Parcel in) {
        // type is read before value, the order writeToParcel uses; both are plain strings, so a
        // swap would not fail but would exchange them.
        type = (String) in.readValue(String.class.getClassLoader());
        value = (String) in.readValue(String.class.getClassLoader());
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a tag before each string, so either one may be null and is read back
        // as null.
        dest.writeValue(type);
        dest.writeValue(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Description> CREATOR = new Creator<Description>() {
        @Override
        public Description createFromParcel(Parcel in) {
            return new Description(in);
        }

        @Override
        public Description[] newArray(int size) {
            return new Description[size];
        }
    };
}
