/*
 * Carries the list of addresses matched for a zip code and extends ErrorResponse. Only the
 * addresses list goes through writeToParcel and the Parcel constructor. Each Address is written
 * with its class name and rebuilt through its own CREATOR.
 */
package com.pelvobex.lib.network.model.response.verifyzipcoderesponses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelvobex.lib.network.model.response.ErrorResponse;

import java.util.ArrayList;
import java.util.List;

public class VerifyZipCodeResponse extends ErrorResponse implements Parcelable {

    public static final Parcelable.Creator<VerifyZipCodeResponse> CREATOR = new Parcelable.Creator<VerifyZipCodeResponse>() {
        @Override
        public VerifyZipCodeResponse createFromParcel(Parcel source) {
            return new VerifyZipCodeResponse(source);
        }

        @Override
        public VerifyZipCodeResponse[] newArray(int size) {
            return new VerifyZipCodeResponse[size];
        }
    };
    @SerializedName("addresses")
    @Expose
    private final List<Address> addresses = new ArrayList<>();

    private VerifyZipCodeResponse(Parcel source) {
        // readList appends to the empty list set up by the field initializer. It uses Address's
        // class loader to resolve each element.
        source.readList(addresses, Address.class.getClassLoader());
    }

    public List<Address> getAddresses() {
        return addresses;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(addresses);
    }
}
