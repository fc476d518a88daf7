/*
 * Describes one item of a shipping request: its id, its destination through a DeliveryOption, and
 * a GiftMessage. Gson writes it as one element of the itemRequests list in ShippingBody. The
 * parcel methods nest the two child objects by value, so the whole object tree survives being
 * passed between Android components.
 */
package com.pelvobex.lib.network.model.request.shippingbody;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemRequest implements Parcelable {
    public static final Creator<ItemRequest> CREATOR = new Creator<ItemRequest>() {
        @Override
        public ItemRequest createFromParcel(final Parcel source) {
            return new ItemRequest(source);
        }

        @Override
        public ItemRequest[] newArray(final int size) {
            return new ItemRequest[size];
        }
    };

    @SerializedName("deliveryOption")
    @Expose
    private final DeliveryOption deliveryOption;

    @SerializedName("giftMessage")
    @Expose
    private final GiftMessage giftMessage;

    @SerializedName("id")
    @Expose
    private final String id;

    public ItemRequest(final DeliveryOption deliveryOption, final GiftMessage giftMessage, final String id) {
        this.deliveryOption = deliveryOption;
        this.giftMessage = giftMessage;
        this.id = id;
    }

    /**
     * Restores the three fields in the same order writeToParcel writes them. Each nested object is
     * rebuilt through its own CREATOR, found via that class's loader. Any field written as null
     * reads back as null.
     */
    ItemRequest(final Parcel parcel) {
        deliveryOption = (DeliveryOption) parcel.readValue(DeliveryOption.class.getClassLoader());
        giftMessage = (GiftMessage) parcel.readValue(GiftMessage.class.getClassLoader());
        id = (String) parcel.readValue(String.class.getClassLoader());
    }

    public DeliveryOption getDeliveryOption() {
        return deliveryOption;
    }

    public GiftMessage getGiftMessage() {
        return giftMessage;
    }

    public String getId() {
        return id;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeValue(deliveryOption);
        dest.writeValue(giftMessage);
        dest.writeValue(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
