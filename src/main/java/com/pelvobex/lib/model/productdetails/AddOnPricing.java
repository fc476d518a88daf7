package com.pelvobex.lib.model.productdetails;

import android.os.Parcel;

/**
 * Pricing of one add-on. It has the single Pricing field of VariationPricing; its own CREATOR
 * rebuilds it as an AddOnPricing.
 */
public class AddOnPricing extends VariationPricing {

    AddOnPricing(Parcel in) {
        super(in);
    }

    public static final Creator<AddOnPricing> CREATOR = new Creator<AddOnPricing>() {
        @Override
        public AddOnPricing createFromParcel(Parcel in) {
            return new AddOnPricing(in);
        }

        @Override
        public AddOnPricing[] newArray(int size) {
            return new AddOnPricing[size];
        }
    };
}
