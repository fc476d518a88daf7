/*
 * Holds a cart's delivery choice: date and zip code as strings, a location type and channel, and a
 * nested ShippingAddress. Gson populates it from JSON. writeToParcel and the Parcel constructor
 * handle the five values in the same order, ending with the nested address.
 */
package com.pelvobex.lib.network.model.response.viewcartresponses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeliveryOptions implements Parcelable {

    public static final Parcelable.Creator<DeliveryOptions> CREATOR = new Parcelable.Creator<DeliveryOptions>() {
        @Override
        public DeliveryOptions createFromParcel(Parcel source) {
            return new DeliveryOptions(source);
        }

        @Override
        public DeliveryOptions[] newArray(int size) {
            return new DeliveryOptions[size];
        }
    };
    /**
     * The date is kept as the raw JSON string. No parsing or time zone handling happens here.
     */
    @SerializedName("deliveryDate")
    @Expose
    private final String deliveryDate;
    @SerializedName("zipCode")
    @Expose
    private final String zipCode;
    @SerializedName("deliverylocationType")
    @Expose
    private final String deliveryLocationType;
    @SerializedName("channel")
    @Expose
    private final String channel;
    @SerializedName("shippingAddress")
    @Expose
    private final ShippingAddress shippingAddress;

    DeliveryOptions(Parcel source) {
        deliveryDate = (String) source.readValue(String.class.getClassLoader());
        zipCode = (String) source.readValue(String.class.getClassLoader());
        deliveryLocationType = (String) source.readValue(String.class.getClassLoader());
        channel = (String) source.readValue(String.class.getClassLoader());
        // Read last because it was written last. ShippingAddress's class loader lets readValue
        // find the class named in the parcel.
        shippingAddress = (ShippingAddress) source.readValue(ShippingAddress.class.getClassLoader());
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getDeliveryLocationType() {
        return deliveryLocationType;
    }

    public String getChannel() {
        return channel;
    }

    public ShippingAddress getShippingAddress() {
        return shippingAddress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(deliveryDate);
        dest.writeValue(zipCode);
        dest.writeValue(deliveryLocationType);
        dest.writeValue(channel);
        dest.writeValue(shippingAddress);
    }
}
