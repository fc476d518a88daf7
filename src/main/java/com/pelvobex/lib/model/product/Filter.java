package com.pelvobex.lib.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One filter value of a Facet. params holds the query, "fq=" followed by the filter expression.
 * Selected filters are kept in hash sets and matched against the filters of a fresh response, so
 * equality is by name and params.
 */
public class Filter implements Parcelable, Serializable {

    @SerializedName("name")
    @Expose
    private final String name;
    @SerializedName("params")
    @Expose
    private final String params;

    Filter(Parcel in) {
        name = (String) in.readValue(String.class.getClassLoader());
        params = (String) in.readValue(String.class.getClassLoader());
    }

    public String getName() {
        return name;
    }

    public String getParams() {
        return params;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Filter)) {
            return false;
        }
        Filter other = (Filter) o;
        return (name == null ? other.name == null : name.equals(other.name))
                && (params == null ? other.params == null : params.equals(other.params));
    }

    @Override
    public int hashCode() {
        return 31 * (name == null ? 0 : name.hashCode()) + (params == null ? 0 : params.hashCode());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(name);
        dest.writeValue(params);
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
