/*
 * Describes one delivery within an order, with its date, recipient, line items and shipment
 * tracking data, parsed from JSON and passed through Parcels. Nested DeliveryDate and
 * RecipientDetails objects go through writeValue, which writes the class name and then calls their
 * own writeToParcel. The line items go through writeList, which writes a count and then each
 * LineItem. The Parcel constructor, reached through CREATOR, reads the nine entries back in the
 * same order, so a new field must be added at the same place on both sides.
 */
package com.pelvobex.lib.network.model.response.orderhistoryresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeliveryGroup implements Parcelable {

    @Expose
    @SerializedName("deliveryGroupId")
    private final String deliveryGroupId;

    @Expose
    @SerializedName("deliveryDate")
    private final DeliveryDate deliveryDate;

    @Expose
    @SerializedName("displayOrderStatus")
    private final String displayOrderStatus;

    @Expose
    @SerializedName("giftMessage")
    private final String giftMessage;

    @Expose
    @SerializedName("recipientDetails")
    private final RecipientDetails recipientDetails;

    @Expose
    @SerializedName("lineItems")
    private final List<LineItem> lineItems;

    @Expose
    @SerializedName("shippingPartner")
    private final String shippingPartner;

    @Expose
    @SerializedName("trackingNumber")
    private final String trackingNumber;

    @Expose
    @SerializedName("trackingURL")
    private final String trackingURL;

    DeliveryGroup(final Parcel in) {
        deliveryGroupId = (String) in.readValue(String.class.getClassLoader());
        // readValue needs the class loader to find DeliveryDate.CREATOR from the class name stored
        // in the parcel; a null date written by writeValue comes back as null.
        deliveryDate = (DeliveryDate) in.readValue(DeliveryDate.class.getClassLoader());
        displayOrderStatus = (String) in.readValue(String.class.getClassLoader());
        giftMessage = (String) in.readValue(String.class.getClassLoader());
        recipientDetails = (RecipientDetails) in.readValue(RecipientDetails.class.getClassLoader());
        // readArrayList returns an unchecked ArrayList whose elements are rebuilt through
        // LineItem.CREATOR; it must be read between recipientDetails and shippingPartner to match
        // writeList below.
        lineItems = in.readArrayList(LineItem.class.getClassLoader());
        shippingPartner = (String) in.readValue(String.class.getClassLoader());
        trackingNumber = (String) in.readValue(String.class.getClassLoader());
        trackingURL = (String) in.readValue(String.class.getClassLoader());
    }

    public String getDeliveryGroupId() {
        return deliveryGroupId;
    }

    public DeliveryDate getDeliveryDate() {
        return deliveryDate;
    }

    public String getDisplayOrderStatus() {
        return displayOrderStatus;
    }

    public String getGiftMessage() {
        return giftMessage;
    }

    public RecipientDetails getRecipientDetails() {
        return recipientDetails;
    }

    public List<LineItem> getLineItems() {
        return lineItems;
    }

    public String getShippingPartner() {
        return shippingPartner;
    }

    public String getTrackingNumber() {
        return trackingNumber;
    }

    public String getTrackingURL() {
        return trackingURL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(deliveryGroupId);
        dest.writeValue(deliveryDate);
        dest.writeValue(displayOrderStatus);
        dest.writeValue(giftMessage);
        dest.writeValue(recipientDetails);
        // writeList writes the list size and then each LineItem with writeValue.
        dest.writeList(lineItems);
        dest.writeValue(shippingPartner);
        dest.writeValue(trackingNumber);
        dest.writeValue(trackingURL);
    }

    public final static Creator<DeliveryGroup> CREATOR = new Creator<DeliveryGroup>() {
        @Override
        public DeliveryGroup createFromParcel(final Parcel in) {
            return new DeliveryGroup(in);
        }

        @Override
        public DeliveryGroup[] newArray(final int size) {
            return (new DeliveryGroup[size]);
        }
    };
}
