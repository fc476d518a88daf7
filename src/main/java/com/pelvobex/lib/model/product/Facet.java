/*
 * Holds one facet's name and its Filter list, and passes both through a Parcel in a fixed order.
 */
package com.pelvobex.lib.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A named group of filters offered by the product list, such as "color".
 */
public class Facet implements Parcelable {

    @SerializedName("name")
    @Expose
    private final String name;
    @SerializedName("filters")
    @Expose
    private final List<Filter> filters;

    Facet(Parcel in) {
        // The read order must match writeToParcel, with the name first and the list second;
        // swapping either side would misread the bytes.
        name = (String) in.readValue(String.class.getClassLoader());
        // createTypedArrayList rebuilds each Filter with Filter.CREATOR and returns null when
        // writeTypedList was given a null list.
        filters = in.createTypedArrayList(Filter.CREATOR);
    }

    public String getName() {
        return name;
    }

    /**
     * The list is returned as is, so callers that change it change the facet.
     */
    public List<Filter> getFilters() {
        return filters;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(name);
        dest.writeTypedList(filters);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Facet> CREATOR = new Creator<Facet>() {
        @Override
        public Facet createFromParcel(Parcel in) {
            return new Facet(in);
        }

        @Override
        public Facet[] newArray(int size) {
            return new Facet[size];
        }
    };
}
