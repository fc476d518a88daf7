/*
 * Wraps the list of Address suggestions parsed by Gson. It is parcelable, so the list can move
 * between Android components.
 */
package com.pelvobex.lib.network.model.response.getaddresssuggestionresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetAddressSuggestionResponse implements Parcelable {

    public static final Creator<GetAddressSuggestionResponse> CREATOR = new Creator<GetAddressSuggestionResponse>() {
        @Override
        public GetAddressSuggestionResponse createFromParcel(Parcel in) {
            return new GetAddressSuggestionResponse(in);
        }

        @Override
        public GetAddressSuggestionResponse[] newArray(int size) {
            return new GetAddressSuggestionResponse[size];
        }
    };
    @SerializedName("addresses")
    @Expose
    private List<Address> addresses = null;

    private GetAddressSuggestionResponse(Parcel input) {

        // Rebuilds each Address through its Parcelable creator, using Address's class loader. A
        // list written as null reads back as null.
        addresses = input.readArrayList(Address.class.getClassLoader());
    }

    /**
     * Leaves addresses null, so getAddresses returns null unless Gson has filled the field.
     */
    public GetAddressSuggestionResponse() {
    }

    public List<Address> getAddresses() {
        return addresses;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        out.writeList(addresses);
    }

}
