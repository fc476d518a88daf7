/*
 * Describes one product image as Gson parses it from JSON and as it is carried in Parcels. The
 * three strings travel in a fixed order, url, presetType, type, which the Parcel constructor and
 * writeToParcel must share. CREATOR rebuilds an instance from that layout.
 */
package com.pelvobex.lib.model.productdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A product image. type tells its role ("primary", "combo"), presetType the size preset its url
 * is formatted with.
 */
public class Image implements Parcelable {

    @SerializedName("url")
    @Expose
    private final String url;
    @SerializedName("presetType")
    @Expose
    private final String presetType;
    @SerializedName("type")
    @Expose
    private final String type;

    /**
     * writeValue tags each string with its type, so a null field is written and read back as null.
     */
    Image(Parcel in) {
        url = (String) in.readValue(String.class.getClassLoader());
        presetType = (String) in.readValue(String.class.getClassLoader());
        type = (String) in.readValue(String.class.getClassLoader());
    }

    public String getUrl() {
        return url;
    }

    public String getPresetType() {
        return presetType;
    }

    public String getType() {
        return type;
    }

    /**
     * Keep this order in step with the constructor above. Any new field must be added at the same
     * position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(url);
        dest.writeValue(presetType);
        dest.writeValue(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
