package com.pelvobex.lib.model.productdetails;

import android.os.Parcel;

/**
 * Availability of one add-on, keyed by productId. It has the fields and Parcel layout of
 * VariationAvailability; its own CREATOR rebuilds it as an AddOnAvailability.
 */
public class AddOnAvailability extends VariationAvailability {

    AddOnAvailability(Parcel in) {
        super(in);
    }

    public static final Creator<AddOnAvailability> CREATOR = new Creator<AddOnAvailability>() {
        @Override
        public AddOnAvailability createFromParcel(Parcel in) {
            return new AddOnAvailability(in);
        }

        @Override
        public AddOnAvailability[] newArray(int size) {
            return new AddOnAvailability[size];
        }
    };
}
