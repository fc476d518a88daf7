/*
 * Wraps a list of add-on items that Gson writes as the JSON array optionalProducts. The same list
 * can be carried through a Parcel so the body can be handed between Android components.
 */
package com.pelvobex.lib.network.model.request.addons;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelvobex.lib.model.productdetails.AddOnItem;

import java.util.List;

public class AddAddOnsToCartRequestBody implements Parcelable {

    @Expose
    @SerializedName("optionalProducts")
    private final List<AddOnItem> addOnItemList;

    public AddAddOnsToCartRequestBody(List<AddOnItem> addOnItemList) {
        this.addOnItemList = addOnItemList;
    }

    //PRAGMA MARK - PARCELABLE

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the item count and then each AddOnItem through that item's own writeToParcel; a
        // null list is written as a count of -1.
        dest.writeTypedList(addOnItemList);
    }

    private AddAddOnsToCartRequestBody(Parcel in) {
        // Rebuilds each element with AddOnItem.CREATOR into a new ArrayList, or returns null when
        // a count of -1 was written.
        addOnItemList = in.createTypedArrayList(AddOnItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AddAddOnsToCartRequestBody> CREATOR = new Creator<AddAddOnsToCartRequestBody>() {
        @Override
        public AddAddOnsToCartRequestBody createFromParcel(Parcel in) {
            return new AddAddOnsToCartRequestBody(in);
        }

        @Override
        public AddAddOnsToCartRequestBody[] newArray(int size) {
            return new AddAddOnsToCartRequestBody[size];
        }
    };

}
