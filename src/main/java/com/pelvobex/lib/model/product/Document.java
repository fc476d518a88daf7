/*
 * Wraps one search hit's Record and carries it between screens through a Parcel.
 */
package com.pelvobex.lib.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One search hit of the product list. Its record names the product whose details are fetched.
 */
public class Document implements Parcelable {

    @SerializedName("record")
    @Expose
    private final Record record;

    Document(Parcel in) {
        // Reads back what writeValue wrote; the class loader lets Parcel find Record's CREATOR,
        // and a null record returns null.
        record = (Record) in.readValue(Record.class.getClassLoader());
    }

    public Record getRecord() {
        return record;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a tag for the value's kind first, so a null record survives the trip.
        dest.writeValue(record);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Document> CREATOR = new Creator<Document>() {
        @Override
        public Document createFromParcel(Parcel in) {
            return new Document(in);
        }

        @Override
        public Document[] newArray(int size) {
            return new Document[size];
        }
    };
}
