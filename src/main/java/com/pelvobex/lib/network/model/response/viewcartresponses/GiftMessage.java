/*
 * Carries an occasion label and message text for a gift from a view-cart response. Gson parses it,
 * and it is Parcelable so it can be passed between Android components.
 */
package com.pelvobex.lib.network.model.response.viewcartresponses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GiftMessage implements Parcelable {

    public static final Parcelable.Creator<GiftMessage> CREATOR = new Parcelable.Creator<GiftMessage>() {
        @Override
        public GiftMessage createFromParcel(Parcel source) {
            return new GiftMessage(source);
        }

        @Override
        public GiftMessage[] newArray(int size) {
            return new GiftMessage[size];
        }
    };
    @SerializedName("occasion")
    @Expose
    private final String occasion;
    @SerializedName("message")
    @Expose
    private final String message;

    /**
     * Reads occasion and then message, the same order that writeToParcel uses. Both are tagged
     * strings, so either may be null after the round trip.
     */
    GiftMessage(Parcel source) {
        occasion = (String) source.readValue(String.class.getClassLoader());
        message = (String) source.readValue(String.class.getClassLoader());
    }

    public String getOccasion() {
        return occasion;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(occasion);
        dest.writeValue(message);
    }
}
