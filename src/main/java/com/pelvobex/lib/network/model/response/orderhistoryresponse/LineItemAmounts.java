/*
 * Holds three prices for one line item (retail, sale and discounted), parsed from JSON and passed
 * through Parcels. Each double is boxed by writeValue and unboxed in the Parcel constructor,
 * reached through CREATOR, in the order retail, sale, discounted.
 */
package com.pelvobex.lib.network.model.response.orderhistoryresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LineItemAmounts implements Parcelable {

    /**
     * Gson fills these doubles from the named JSON keys; a missing key leaves the field at 0.0,
     * and no relation among the three amounts is checked here.
     */
    @Expose
    @SerializedName("retailProductAmount")
    private final double retailProductAmount;

    @Expose
    @SerializedName("saleProductAmount")
    private final double saleProductAmount;

    @Expose
    @SerializedName("discountedProductAmount")
    private final double discountedProductAmount;

    LineItemAmounts(final Parcel in) {
        // All three reads have the same type, so a change in their order would not fail but would
        // swap prices.
        retailProductAmount = (double) in.readValue(double.class.getClassLoader());
        saleProductAmount = (double) in.readValue(double.class.getClassLoader());
        discountedProductAmount = (double) in.readValue(double.class.getClassLoader());
    }

    public double getRetailProductAmount() {
        return retailProductAmount;
    }

    public double getSaleProductAmount() {
        return saleProductAmount;
    }

    public double getDiscountedProductAmount() {
        return discountedProductAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(retailProductAmount);
        dest.writeValue(saleProductAmount);
        dest.writeValue(discountedProductAmount);
    }

    public final static Creator<LineItemAmounts> CREATOR = new Creator<LineItemAmounts>() {
        @Override
        public LineItemAmounts createFromParcel(final Parcel in) {
            return new LineItemAmounts(in);
        }

        @Override
        public LineItemAmounts[] newArray(final int size) {
            return (new LineItemAmounts[size]);
        }
    };


}
