/*
 * Holds a product's image list and carries it through a Parcel as a typed list of Image.
 */
package com.pelvobex.lib.model.productdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Media of a product.
 */
public class Assets implements Parcelable {

    @SerializedName("images")
    @Expose
    private final List<Image> images;

    Assets(Parcel in) {
        // Uses Image.CREATOR to rebuild each entry; a list written as null is read back as null,
        // and null entries stay null.
        images = in.createTypedArrayList(Image.CREATOR);
    }

    /**
     * The list is handed out as is, not copied.
     */
    public List<Image> getImages() {
        return images;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(images);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Assets> CREATOR = new Creator<Assets>() {
        @Override
        public Assets createFromParcel(Parcel in) {
            return new Assets(in);
        }

        @Override
        public Assets[] newArray(int size) {
            return new Assets[size];
        }
    };
}
