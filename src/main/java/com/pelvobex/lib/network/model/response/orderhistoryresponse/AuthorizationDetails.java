/*
 * Wraps a single approval amount parsed from JSON and lets it pass through a Parcel: writeToParcel
 * boxes the double with writeValue, and the Parcel constructor, called by CREATOR, unboxes it
 * again.
 */
package com.pelvobex.lib.network.model.response.orderhistoryresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AuthorizationDetails implements Parcelable {

    @Expose
    @SerializedName("approvalAmount")
    private final double approvalAmount;

    AuthorizationDetails(final Parcel in) {
        // The cast unboxes the Double that writeToParcel stored, so the parcel must hold that
        // value at this position.
        approvalAmount = (double) in.readValue(double.class.getClassLoader());
    }

    public double getApprovalAmount() {
        return approvalAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(approvalAmount);
    }

    public final static Creator<AuthorizationDetails> CREATOR = new Creator<AuthorizationDetails>() {

        @Override
        public AuthorizationDetails createFromParcel(final Parcel in) {
            return new AuthorizationDetails(in);
        }

        @Override
        public AuthorizationDetails[] newArray(final int size) {
            return (new AuthorizationDetails[size]);
        }
    };
}
