/*
 * Wraps a single ShippingAddress as the JSON object under the key shippingAddress and makes it
 * parcelable, so an item request can carry its destination between Android components.
 */
package com.pelvobex.lib.network.model.request.shippingbody;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeliveryOption implements Parcelable {
    public static final Creator<DeliveryOption> CREATOR = new Creator<DeliveryOption>() {
        @Override
        public DeliveryOption createFromParcel(Parcel source) {
            return new DeliveryOption(source);
        }

        @Override
        public DeliveryOption[] newArray(int size) {
            return new DeliveryOption[size];
        }
    };

    @SerializedName("shippingAddress")
    @Expose
    private final ShippingAddress shippingAddress;

    public DeliveryOption(final ShippingAddress shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    /**
     * readValue uses the ShippingAddress class loader to find that type's CREATOR and rebuild the
     * nested address that writeToParcel wrote; an address written as null reads back as null.
     */
    DeliveryOption(final Parcel parcel) {
        shippingAddress = (ShippingAddress) parcel.readValue(ShippingAddress.class.getClassLoader());
    }

    public ShippingAddress getShippingAddress() {
        return shippingAddress;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeValue(shippingAddress);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
