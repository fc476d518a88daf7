/*
 * Carries the coupon code applied to a cart, filled from JSON by Gson, and parcels it as one
 * nullable string so it can move between Android components.
 */
package com.pelvobex.lib.network.model.response.viewcartresponses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PromotionDetails implements Parcelable {
    @SerializedName("couponCode")
    @Expose
    private final String couponCode;

    /**
     * The single readValue matches the single writeValue in writeToParcel, so a null coupon code
     * round-trips as null.
     */
    PromotionDetails(Parcel in) {
        couponCode = (String) in.readValue(String.class.getClassLoader());
    }

    public static final Creator<PromotionDetails> CREATOR = new Creator<PromotionDetails>() {
        @Override
        public PromotionDetails createFromParcel(Parcel in) {
            return new PromotionDetails(in);
        }

        @Override
        public PromotionDetails[] newArray(int size) {
            return new PromotionDetails[size];
        }
    };

    public String getCouponCode() {
        return couponCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(couponCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
