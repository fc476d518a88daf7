/*
 * Holds the price range of a product. Gson fills it from the catalog answer, and it travels
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor move the
 * three fields in one shared order: type, min, max. CREATOR is the entry Android uses to rebuild
 * an instance from that layout.
 */
package com.pelvobex.lib.model.productdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Price range shown for a product. type is "regular", "sale" or "promotional"; min equals max for
 * a single price.
 */
public class DisplayPrice implements Parcelable {

    @SerializedName("type")
    @Expose
    private final String type;
    /**
     * Boxed Double, so a bound missing from the answer stays null instead of reading as 0.0.
     */
    @SerializedName("min")
    @Expose
    private final Double min;
    @SerializedName("max")
    @Expose
    private final Double max;

    /**
     * Reads the fields in the order writeToParcel wrote them. Reordering only one side would cast
     * a String to Double or the reverse and fail at run time.
     */
    DisplayPrice(Parcel in) {
        type = (String) in.readValue(String.class.getClassLoader());
        min = (Double) in.readValue(Double.class.getClassLoader());
        max = (Double) in.readValue(Double.class.getClassLoader());
    }

    public String getType() {
        return type;
    }

    public Double getMin() {
        return min;
    }

    public Double getMax() {
        return max;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(type);
        dest.writeValue(min);
        dest.writeValue(max);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DisplayPrice> CREATOR = new Creator<DisplayPrice>() {
        @Override
        public DisplayPrice createFromParcel(Parcel in) {
            return new DisplayPrice(in);
        }

        @Override
        public DisplayPrice[] newArray(int size) {
            return new DisplayPrice[size];
        }
    };
}
