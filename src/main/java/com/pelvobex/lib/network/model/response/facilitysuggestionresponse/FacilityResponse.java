/*
 * Holds one facility suggestion parsed from JSON by Gson: a name, a telephone and a nested
 * Address. It can be passed between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor handle the three fields in the same order. getAddressForUser builds a
 * one-line address string from the nested Address's getters.
 */
package com.pelvobex.lib.network.model.response.facilitysuggestionresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FacilityResponse implements Parcelable {

    public static final Creator<FacilityResponse> CREATOR = new Creator<FacilityResponse>() {
        @Override
        public FacilityResponse createFromParcel(Parcel in) {
            return new FacilityResponse(in);
        }

        @Override
        public FacilityResponse[] newArray(int size) {
            return new FacilityResponse[size];
        }
    };

    @SerializedName("facilityName")
    @Expose
    private final String facilityName;

    @SerializedName("telephone")
    @Expose
    private final String telephone;

    @SerializedName("address")
    @Expose
    private final Address address;


    /**
     * Reads the fields in the exact order writeToParcel writes them. Passing Address's class
     * loader to readValue lets the parcel find that class's Parcelable creator when it rebuilds
     * the address.
     */
    FacilityResponse(Parcel input) {

        facilityName = (String) input.readValue(String.class.getClassLoader());
        telephone = (String) input.readValue(String.class.getClassLoader());
        address = (Address) input.readValue(Address.class.getClassLoader());
    }

    public String getFacilityName() {
        return facilityName;
    }

    public String getTelephone() {
        return telephone;
    }

    public Address getAddress() {
        return address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        out.writeValue(facilityName);
        out.writeValue(telephone);
        out.writeValue(address);
    }

  public String getAddressForUser() {

        // Throws NullPointerException when address is null. Example: line "12 Main St", state "CA"
        // and zip "90001" give "12 Main St, CA 90001, ".
        return getAddress().getAddressLine()+", "+getAddress().getState()+" "+getAddress().getZipCode()+", ";
  }
}
