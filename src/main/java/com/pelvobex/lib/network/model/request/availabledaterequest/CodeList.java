/*
 * Holds two string lists, promo and source, which Gson writes as JSON arrays. A Parcel carries
 * them as two lists in that order.
 */
package com.pelvobex.lib.network.model.request.availabledaterequest;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CodeList implements Parcelable{

    @Expose
    @SerializedName("promo")
    private List<String> promo = new ArrayList<>();
    @Expose
    @SerializedName("source")
    private List<String> source = new ArrayList<>();

    public CodeList(List<String> promo, List<String> source) {
        this.promo = promo;
        this.source = source;
    }

    //PRAGMA MARK - PARCELABLE

    protected CodeList(Parcel in) {
        // readList appends the strings it reads into the lists set up by the field initializers. A
        // list written as null has a count of -1 and comes back empty, not null.
        in.readList(promo, String.class.getClassLoader());
        in.readList(source, String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(promo);
        dest.writeList(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CodeList> CREATOR = new Creator<CodeList>() {
        @Override
        public CodeList createFromParcel(Parcel in) {
            return new CodeList(in);
        }

        @Override
        public CodeList[] newArray(int size) {
            return new CodeList[size];
        }
    };
}
