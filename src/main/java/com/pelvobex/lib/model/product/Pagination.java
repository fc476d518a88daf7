/*
 * Carries the active page number and the page count of a product list, read from JSON or passed
 * through a Parcel.
 */
package com.pelvobex.lib.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Paging state of a product list. Primitive ints, because callers compare the two with ==.
 */
public class Pagination implements Parcelable {

    /**
     * A key missing from the JSON leaves the int at 0, so a response without paging reads as page
     * 0 of 0.
     */
    @SerializedName("activePageNumber")
    @Expose
    private final int activePageNumber;
    @SerializedName("totalNumberOfPages")
    @Expose
    private final int totalNumberOfPages;

    /**
     * Both ints are read in the order writeToParcel writes them; reversing one side would swap the
     * active page and the total without any error.
     */
    Pagination(Parcel in) {
        activePageNumber = in.readInt();
        totalNumberOfPages = in.readInt();
    }

    public int getActivePageNumber() {
        return activePageNumber;
    }

    public int getTotalNumberOfPages() {
        return totalNumberOfPages;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(activePageNumber);
        dest.writeInt(totalNumberOfPages);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Pagination> CREATOR = new Creator<Pagination>() {
        @Override
        public Pagination createFromParcel(Parcel in) {
            return new Pagination(in);
        }

        @Override
        public Pagination[] newArray(int size) {
            return new Pagination[size];
        }
    };
}
