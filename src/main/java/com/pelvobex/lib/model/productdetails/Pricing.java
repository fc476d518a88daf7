/*
 * Pairs a pricing identifier with its list of Price entries and carries both through a Parcel. The
 * identifier goes as a single value and the list through writeList.
 */
package com.pelvobex.lib.model.productdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Pricing  implements Parcelable{

    @SerializedName("id")
    @Expose
    private final String id;
    @SerializedName("prices")
    @Expose
    private final List<Price> prices;

    Pricing(Parcel in) {
        id = (String) in.readValue(String.class.getClassLoader());
        // readArrayList returns an untyped ArrayList. Its elements are Price objects only because
        // writeToParcel wrote Price objects into the same position.
        prices = in.readArrayList(Price.class.getClassLoader());
    }


    public String getId() {
        return id;
    }

    public List<Price> getPrices() {
        return prices;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeList(prices);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android reads this field by name, for example when ProductPricing or VariationPricing reads
     * a nested Pricing with readValue.
     */
    public static final Creator<Pricing> CREATOR = new Creator<Pricing>() {
        @Override
        public Pricing createFromParcel(Parcel in) {
            return new Pricing(in);
        }

        @Override
        public Pricing[] newArray(int size) {
            return new Pricing[size];
        }
    };
}
