/*
 * The top-level shipping request body: a list of ItemRequest objects that Gson writes under the
 * itemRequests key, and that can travel between Android components as a Parcelable.
 */
package com.pelvobex.lib.network.model.request.shippingbody;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ShippingBody implements Parcelable {
    public static final Creator<ShippingBody> CREATOR = new Creator<ShippingBody>() {
        @Override
        public ShippingBody createFromParcel(Parcel source) {
            return new ShippingBody(source);
        }

        @Override
        public ShippingBody[] newArray(int size) {
            return new ShippingBody[size];
        }
    };
    @SerializedName("itemRequests")
    @Expose
    private List<ItemRequest> itemRequests = null;

    public ShippingBody(final List<ItemRequest> itemRequests) {
        this.itemRequests = itemRequests;
    }

    /**
     * Fills a fresh ArrayList from the parcel, so after a round trip the list is an ArrayList even
     * if the original was another List type. Each element is rebuilt through ItemRequest's class
     * loader and CREATOR.
     */
    private ShippingBody(final Parcel parcel) {
        itemRequests = new ArrayList<>();
        parcel.readList(itemRequests, ItemRequest.class.getClassLoader());

    }

    public List<ItemRequest> getItemRequests() {
        return itemRequests;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeList(itemRequests);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
