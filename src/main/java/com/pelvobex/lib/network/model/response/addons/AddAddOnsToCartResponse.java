/*
 * Holds the reply to adding accessories to a cart: a success flag, a cart id, an item id and a
 * list of accessory ids. Gson fills the fields from the JSON keys named on each, and the object
 * moves between Android components as a Parcelable. The parcel constructor must read the fields in
 * the same order writeToParcel writes them. Only the success flag has a getter.
 */
package com.pelvobex.lib.network.model.response.addons;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddAddOnsToCartResponse implements Parcelable {

    @SerializedName("success")
    @Expose
    private final boolean success;
    @SerializedName("cartId")
	@Expose
	private final String cartId;
	@SerializedName("itemId")
    @Expose
	private final String itemId;
	@SerializedName("accessoryIds")
    @Expose
	private final List<String> accessoryIds;

	/**
	 * Package-private so the subclass in this package can chain to it and then read its own fields
	 * after these.
	 */
	AddAddOnsToCartResponse(Parcel in) {
		// The boolean travels as one byte, written as 1 or 0 below, so any nonzero byte reads back
		// as true.
		success = in.readByte() != 0;
		cartId = in.readString();
		itemId = in.readString();
		accessoryIds = in.createStringArrayList();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte((byte) (success ? 1 : 0));
		dest.writeString(cartId);
		dest.writeString(itemId);
		dest.writeStringList(accessoryIds);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<AddAddOnsToCartResponse> CREATOR = new Creator<AddAddOnsToCartResponse>() {
		@Override
		public AddAddOnsToCartResponse createFromParcel(Parcel in) {
			return new AddAddOnsToCartResponse(in);
		}

		@Override
		public AddAddOnsToCartResponse[] newArray(int size) {
			return new AddAddOnsToCartResponse[size];
		}
	};

	public boolean isSuccess() {
		return success;
	}
}
