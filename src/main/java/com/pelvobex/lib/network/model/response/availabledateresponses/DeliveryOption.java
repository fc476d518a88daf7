/*
 * Wraps a single delivery option string for a Date, filled by Gson from the "deliveryOption" key.
 * It is parceled as one value with writeValue and read back with readValue, so a null option
 * survives the round trip. Instances are rebuilt through CREATOR when Date reads its options list.
 */
package com.pelvobex.lib.network.model.response.availabledateresponses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeliveryOption implements Parcelable {

    @SerializedName("deliveryOption")
    @Expose
    private final String deliveryOption;

    DeliveryOption(Parcel in) {
        deliveryOption = (String) in.readValue(String.class.getClassLoader());
    }

    public String getDeliveryOption() {
        return deliveryOption;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(deliveryOption);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DeliveryOption> CREATOR = new Creator<DeliveryOption>() {
        @Override
        public DeliveryOption createFromParcel(Parcel in) {
            return new DeliveryOption(in);
        }

        @Override
        public DeliveryOption[] newArray(int size) {
            return new DeliveryOption[size];
        }

    };

}
