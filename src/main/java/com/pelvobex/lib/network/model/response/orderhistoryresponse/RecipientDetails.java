package com.pelvobex.lib.network.model.response.orderhistoryresponse;

import android.os.Parcel;

/**
 * Name and address of a delivery's recipient, with the fields of BillingInformation. Its own
 * CREATOR rebuilds it as a RecipientDetails.
 */
public class RecipientDetails extends BillingInformation {

    RecipientDetails(final Parcel in) {
        super(in);
    }

    public final static Creator<RecipientDetails> CREATOR = new Creator<RecipientDetails>() {
        @Override
        public RecipientDetails createFromParcel(final Parcel in) {
            return new RecipientDetails(in);
        }

        @Override
        public RecipientDetails[] newArray(final int size) {
            return (new RecipientDetails[size]);
        }
    };
}
