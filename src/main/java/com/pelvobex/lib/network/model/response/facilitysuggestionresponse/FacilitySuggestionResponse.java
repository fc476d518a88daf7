/*
 * Wraps a facility suggestion reply parsed by Gson: a success flag and a list of FacilityResponse
 * items. It is parcelable, so the whole reply can move between Android components. Each list item
 * is written and restored through FacilityResponse's own Parcelable support.
 */
package com.pelvobex.lib.network.model.response.facilitysuggestionresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FacilitySuggestionResponse implements Parcelable {

    public static final Creator<FacilitySuggestionResponse> CREATOR = new Creator<FacilitySuggestionResponse>() {
        @Override
        public FacilitySuggestionResponse createFromParcel(Parcel in) {
            return new FacilitySuggestionResponse(in);
        }

        @Override
        public FacilitySuggestionResponse[] newArray(int size) {
            return new FacilitySuggestionResponse[size];
        }
    };

    @SerializedName("facilityResponse")
    @Expose
    private List<FacilityResponse> facilityResponse = null;

    @SerializedName("success")
    @Expose
    private final boolean success;

    private FacilitySuggestionResponse(Parcel input) {

        // readArrayList needs FacilityResponse's class loader to rebuild each element. A list
        // written as null reads back as null.
        facilityResponse = input.readArrayList(FacilityResponse.class.getClassLoader());
        // writeValue stored the flag as a Boolean, which readValue returns boxed and the cast
        // unboxes.
        success = (boolean) input.readValue(boolean.class.getClassLoader());
    }

    public List<FacilityResponse> getFacilityResponse() {

        return facilityResponse;
    }

    public boolean isSuccess() {

        return success;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        out.writeList(facilityResponse);
        out.writeValue(success);
    }
}
