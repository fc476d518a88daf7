/*
 * Wraps the list of promo code strings from a view-cart response and parcels it as a single list.
 */
package com.pelvobex.lib.network.model.response.viewcartresponses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CodeList implements Parcelable {

    public static final Parcelable.Creator<CodeList> CREATOR = new Parcelable.Creator<CodeList>() {
        @Override
        public CodeList createFromParcel(Parcel source) {
            return new CodeList(source);
        }

        @Override
        public CodeList[] newArray(int size) {
            return new CodeList[size];
        }
    };
    @SerializedName("promo")
    @Expose
    private final List<String> promo = new ArrayList<>();

    CodeList(Parcel source) {
        // readList appends into the empty initial list. String's class loader is enough because
        // each string carries a type tag and needs no class lookup.
        source.readList(promo, String.class.getClassLoader());
    }

    /**
     * Returns the held list itself, so changes made by a caller show up in later parcels.
     */
    public List<String> getPromo() {
        return promo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(promo);
    }
}
