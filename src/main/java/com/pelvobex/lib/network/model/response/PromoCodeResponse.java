/*
 * Carries the result of a promo code request, with Gson annotations mapping each field to its JSON
 * key, and implements Parcelable by hand so it can pass between Android components. writeToParcel
 * writes success, description, couponCode and promo with writeValue. The private constructor,
 * reached through CREATOR, reads them back with readValue in that same order. Changing one order
 * without the other would put values into the wrong fields.
 */
package com.pelvobex.lib.network.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PromoCodeResponse implements Parcelable {

    @SerializedName("success")
    @Expose
    private final boolean success;
    @SerializedName("description")
    @Expose
    private final String description;
    @SerializedName("couponCode")
    @Expose
    private final String couponCode;
    @SerializedName("promo")
    @Expose
    private final String promo;

    private PromoCodeResponse(Parcel in) {
        // readValue returns the boxed Boolean that writeValue stored for success; it is cast and
        // unboxed into the primitive field.
        success = (Boolean) in.readValue(Boolean.class.getClassLoader());
        description = (String) in.readValue(String.class.getClassLoader());
        couponCode = (String) in.readValue(String.class.getClassLoader());
        promo = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     *
     * @return
     *     The success
     */
    public boolean isSuccess() {
        // success is the only field with a getter; the three strings are only carried through the
        // parcel.
        return success;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(success);
        dest.writeValue(description);
        dest.writeValue(couponCode);
        dest.writeValue(promo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PromoCodeResponse> CREATOR = new Creator<PromoCodeResponse>() {
        @Override
        public PromoCodeResponse createFromParcel(Parcel in) {
            return new PromoCodeResponse(in);
        }

        @Override
        public PromoCodeResponse[] newArray(int size) {
            return new PromoCodeResponse[size];
        }
    };
}
