/*
 * Extends the add reply with a message string, reusing the parent's parcel layout and appending
 * the message after it. Writing calls the parent first and reading chains to the parent
 * constructor first. Both sides therefore see success, cart id, item id and accessory ids, then
 * the message.
 */
package com.pelvobex.lib.network.model.response.addons;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RemoveAddOnFromCartResponse extends AddAddOnsToCartResponse implements Parcelable {

    @SerializedName("message")
    @Expose
    private final String message;

    private RemoveAddOnFromCartResponse(Parcel in) {
        super(in);
        // This must come after super(in) so the parent's fields are read before the message.
        message = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Declared here so unparceling this type builds a RemoveAddOnFromCartResponse instead of going
     * through the parent's CREATOR, which would build only the parent type and drop the message.
     */
    public static final Creator<RemoveAddOnFromCartResponse> CREATOR = new Creator<RemoveAddOnFromCartResponse>() {
        @Override
        public RemoveAddOnFromCartResponse createFromParcel(Parcel in) {
            return new RemoveAddOnFromCartResponse(in);
        }

        @Override
        public RemoveAddOnFromCartResponse[] newArray(int size) {
            return new RemoveAddOnFromCartResponse[size];
        }
    };
}
