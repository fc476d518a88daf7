/*
 * Groups the products linked to a product under one association type, and passes the type and its
 * Group list through a Parcel.
 */
package com.pelvobex.lib.model.productdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Products associated with a product, in groups. type is "variation" for its variants and "addon"
 * for vases and other add-ons.
 */
public class Association implements Parcelable {

    @SerializedName("type")
    @Expose
    private final String type;
    @SerializedName("groups")
    @Expose
    private final List<Group> groups;

    Association(Parcel in) {
        // type is read first and groups second, matching writeToParcel; this order is the Parcel
        // layout.
        type = (String) in.readValue(String.class.getClassLoader());
        // Group.CREATOR rebuilds each group; a null groups list written by writeTypedList returns
        // as null, so callers must check for null before looping.
        groups = in.createTypedArrayList(Group.CREATOR);
    }

    public String getType() {
        return type;
    }

    public List<Group> getGroups() {
        return groups;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records a null type as null rather than failing.
        dest.writeValue(type);
        dest.writeTypedList(groups);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Association> CREATOR = new Creator<Association>() {
        @Override
        public Association createFromParcel(Parcel in) {
            return new Association(in);
        }

        @Override
        public Association[] newArray(int size) {
            return new Association[size];
        }
    };
}
