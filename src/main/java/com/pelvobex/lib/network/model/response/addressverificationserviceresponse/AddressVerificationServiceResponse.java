/*
 * Wraps the list of Address objects the address verification service returns, filled by Gson from
 * the "addresses" key and passed between Android components as a Parcelable. The whole parcel is
 * that one list. It is written with writeList and read back into a fresh ArrayList using Address's
 * class loader, so each item is rebuilt through Address.CREATOR.
 */
package com.pelvobex.lib.network.model.response.addressverificationserviceresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AddressVerificationServiceResponse implements Parcelable {

	@SerializedName("addresses")
	@Expose
	private final List<Address> addresses;

	private AddressVerificationServiceResponse(Parcel in) {
		addresses = new ArrayList<>();
		in.readList(addresses, Address.class.getClassLoader());
	}

	/**
	 * Returns the live list rather than a copy, so changes a caller makes show in this object.
	 */
	public List<Address> getAddresses() {
		return addresses;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(addresses);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<AddressVerificationServiceResponse> CREATOR = new Creator<AddressVerificationServiceResponse>() {

		@Override
		public AddressVerificationServiceResponse createFromParcel(Parcel in) {
			return new AddressVerificationServiceResponse(in);
		}

		@Override
		public AddressVerificationServiceResponse[] newArray(int size) {
			return new AddressVerificationServiceResponse[size];
		}
	};

}
