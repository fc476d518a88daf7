/*
 * Combines an Address, a Filter and a form number into one request body, which Gson writes as the
 * JSON fields address, filter and formNumber. The body passes through a Parcel with the three
 * values in that order.
 */
package com.pelvobex.lib.network.model.request.addressbody;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddressBody implements Parcelable {

    @Expose
    @SerializedName("address")
    private final Address address;
    @Expose
    @SerializedName("filter")
    private final Filter filter;
    @Expose
    @SerializedName("formNumber")
    private final String formNumber;

    public AddressBody(Address address, Filter filter, String formNumber) {
        this.address = address;
        this.filter = filter;
        this.formNumber = formNumber;
    }

    //PRAGMA MARK - PARCELABLE

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // For a Parcelable, writeValue records the class name and then that object's own
        // writeToParcel output, so Address and Filter are flattened inside this parcel.
        dest.writeValue(address);
        dest.writeValue(filter);
        dest.writeValue(formNumber);
    }

    private AddressBody(Parcel in) {
        // Reads in the same order as the writes. The Address and Filter class loaders let the
        // parcel find each class's CREATOR.
        address = (Address) in.readValue(Address.class.getClassLoader());
        filter = (Filter) in.readValue(Filter.class.getClassLoader());
        formNumber = (String) in.readValue(String.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AddressBody> CREATOR = new Creator<AddressBody>() {
        @Override
        public AddressBody createFromParcel(Parcel in) {
            return new AddressBody(in);
        }

        @Override
        public AddressBody[] newArray(int size) {
            return new AddressBody[size];
        }
    };
}
