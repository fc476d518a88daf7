/*
 * Models one address returned by the verification service: address lines, region and time-zone
 * data, a confidence value and a list of per-check result details. Gson fills the fields from the
 * JSON keys named on each. Every scalar field goes through writeValue and readValue, so each value
 * carries a type tag and null strings survive. resultDetails goes through writeList instead. The
 * parcel order differs from the declaration order: countryRegion, utcOffset, timeZone and
 * fullAddress come before groupResultCode and addressChanged. Both constructor and writeToParcel
 * must keep that order.
 */
package com.pelvobex.lib.network.model.response.addressverificationserviceresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Address implements Parcelable {

	@SerializedName("addressLine1")
	@Expose
	private final String addressLine1;
	@SerializedName("confidence")
	@Expose
	private final String confidence;
	@SerializedName("resultDetails")
	@Expose
	private final List<ResultDetail> resultDetails;
	@SerializedName("maxRecords")
	@Expose
	private long maxRecords;
	@SerializedName("formNumber")
	@Expose
	private String formNumber;
	@SerializedName("postalCode")
	@Expose
	private final String postalCode;
	@SerializedName("stateProvince")
	@Expose
	private final String stateProvince;
	@SerializedName("addressLine2")
	@Expose
	private final String addressLine2;
	@SerializedName("cityLocality")
	@Expose
	private String cityLocality;
	@SerializedName("groupResultCode")
	@Expose
	private final String groupResultCode;
	@SerializedName("addressChanged")
	@Expose
	private final boolean addressChanged;
	@SerializedName("countryRegion")
	@Expose
	private final String countryRegion;
	@SerializedName("utcOffset")
	@Expose
	private final String utcOffset;
	@SerializedName("timeZone")
	@Expose
	private final String timeZone;
	@SerializedName("fullAddress")
    @Expose
	private final String fullAddress;

	/**
	 * Package-private; instances come from Gson or from CREATOR, including when
	 * AddressVerificationServiceResponse reads its list.
	 */
	Address(Parcel in) {
		addressLine1 = (String) in.readValue(String.class.getClassLoader());
		confidence = (String) in.readValue(String.class.getClassLoader());
		// readList appends into an existing list, so the list must be created first.
		resultDetails = new ArrayList<>();
		in.readList(resultDetails, ResultDetail.class.getClassLoader());
		// writeValue boxed maxRecords as a Long, so the value read back is a Long, and the cast
		// unboxes it into the long field.
		maxRecords = (Long) in.readValue(long.class.getClassLoader());
		formNumber = (String) in.readValue(String.class.getClassLoader());
		postalCode = (String) in.readValue(String.class.getClassLoader());
		stateProvince = (String) in.readValue(String.class.getClassLoader());
		addressLine2 = (String) in.readValue(String.class.getClassLoader());
		cityLocality = (String) in.readValue(String.class.getClassLoader());
		countryRegion = (String) in.readValue(String.class.getClassLoader());
		utcOffset = (String) in.readValue(String.class.getClassLoader());
		timeZone = (String) in.readValue(String.class.getClassLoader());
		fullAddress = (String) in.readValue(String.class.getClassLoader());
		groupResultCode = (String) in.readValue(String.class.getClassLoader());
		// The same holds for the boolean, which comes back as a Boolean.
		addressChanged = (Boolean) in.readValue(boolean.class.getClassLoader());
	}

	public String getConfidence() {
		return confidence;
	}

	/**
	 * maxRecords, formNumber and cityLocality are the only non-final fields. These setters let
	 * callers change the first two after parsing.
	 */
	public void setMaxRecords(long maxRecords) {
		this.maxRecords = maxRecords;
	}

	public void setFormNumber(String formNumber) {
		this.formNumber = formNumber;
	}

	public List<ResultDetail> getResultDetails() {
		return resultDetails;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(addressLine1);
        dest.writeValue(confidence);
        // writeList writes each element with writeValue, so ResultDetail items are flattened
        // through their own writeToParcel. On read they are rebuilt through ResultDetail.CREATOR.
        dest.writeList(resultDetails);
        dest.writeValue(maxRecords);
        dest.writeValue(formNumber);
        dest.writeValue(postalCode);
        dest.writeValue(stateProvince);
        dest.writeValue(addressLine2);
        dest.writeValue(cityLocality);
        dest.writeValue(countryRegion);
        dest.writeValue(utcOffset);
        dest.writeValue(timeZone);
        dest.writeValue(fullAddress);
        dest.writeValue(groupResultCode);
        dest.writeValue(addressChanged);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Address> CREATOR = new Creator<Address>() {

		@Override
		public Address createFromParcel(Parcel in) {
			return new Address(in);
		}

		@Override
		public Address[] newArray(int size) {
			return new Address[size];
		}
	};

}
