/*
 * Carries a gift message text and its occasion for JSON requests and Android parcels. The public
 * constructor may rewrite the message depending on the running application. The parcel path
 * restores both strings exactly as they were written, without repeating that check.
 */
package com.pelvobex.lib.network.model.request.shippingbody;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelvobex.lib.SincerelyApplication;

public class GiftMessage  implements Parcelable {
    public static final Creator<GiftMessage> CREATOR = new Creator<GiftMessage>() {
        @Override
        public GiftMessage createFromParcel(final Parcel source) {
            return new GiftMessage(source);
        }

        @Override
        public GiftMessage[] newArray(final int size) {
            return new GiftMessage[size];
        }
    };
    @SerializedName("message")
    @Expose
    private final String message;
    @SerializedName("occasion")
    @Expose
    private final String occasion;

    public GiftMessage(final String message, final String occasion) {

        // Only when the running application's name equals this literal is an empty message
        // replaced by fixed text, so that build never sends an empty message; other builds keep
        // the message as given, empty or null. In the matching branch the message must be
        // non-null, because its length is read.
        if (SincerelyApplication.getInstance().getAppName().equals("FTD")) {

            if (message.length() == 0) {
                this.message = "no message";
            } else {
                this.message = message;
            }

        } else {
            this.message = message;
        }

        this.occasion = occasion;
    }

    GiftMessage(final Parcel parcel) {
        message = (String) parcel.readValue(String.class.getClassLoader());
        occasion = (String) parcel.readValue(String.class.getClassLoader());
    }

    public String getMessage() {
        return message;
    }

    public String getOccasion() {
        return occasion;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeValue(message);
        dest.writeValue(occasion);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
