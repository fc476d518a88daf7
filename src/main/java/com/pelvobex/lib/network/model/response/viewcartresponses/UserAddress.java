/*
 * Holds the postal parts of a shipping address, filled from JSON by Gson and parcelled as six
 * strings in declaration order. Besides the getters, getUserAddressFormat joins the parts into a
 * single display line.
 */
package com.pelvobex.lib.network.model.response.viewcartresponses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserAddress implements Parcelable {
    @SerializedName("addressLine1")
    @Expose
    private final String addressLine1;
    @SerializedName("addressLine2")
    @Expose
    private final String addressLine2;
    @SerializedName("city")
    @Expose
    private final String city;
    @SerializedName("state")
    @Expose
    private final String state;
    @SerializedName("zipCode")
    @Expose
    private final String zipCode;
    @SerializedName("country")
    @Expose
    private final String country;

    /**
     * Reads the six strings in the order writeToParcel writes them; any of them comes back null if
     * null was written.
     */
    UserAddress(Parcel in) {
        addressLine1 = (String) in.readValue(String.class.getClassLoader());
        addressLine2 = (String) in.readValue(String.class.getClassLoader());
        city = (String) in.readValue(String.class.getClassLoader());
        state = (String) in.readValue(String.class.getClassLoader());
        zipCode = (String) in.readValue(String.class.getClassLoader());
        country = (String) in.readValue(String.class.getClassLoader());
    }

    public static final Creator<UserAddress> CREATOR = new Creator<UserAddress>() {
        @Override
        public UserAddress createFromParcel(Parcel in) {
            return new UserAddress(in);
        }

        @Override
        public UserAddress[] newArray(int size) {
            return new UserAddress[size];
        }
    };

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCountry() {
        return country;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(addressLine1);
        dest.writeValue(addressLine2);
        dest.writeValue(city);
        dest.writeValue(state);
        dest.writeValue(zipCode);
        dest.writeValue(country);
    }

    /**
     * Builds the line from addressLine1, an optional addressLine2, then state, zip code and
     * country. For example, line1 "12 Main St", line2 " ", state "CA", zip "90001" and country
     * "US" give "12 Main St, CA 90001, US".
     */
    public String getUserAddressFormat() {
        StringBuilder userAddress = new StringBuilder();

        userAddress.append(getAddressLine1())
                .append(", ");

        // addressLine2 is skipped when it is null, empty or exactly one space, so a blank
        // placeholder does not leave an empty ", , " segment. A value of two or more spaces still
        // passes this check.
        if ((getAddressLine2() != null) && (getAddressLine2().length() > 0) && !getAddressLine2().equals(" ")) {
            userAddress.append(getAddressLine2())
                    .append(", ");
        }

        // Null parts other than addressLine2 are not checked here, and StringBuilder appends them
        // as the text "null".
        userAddress.append(getState())
                .append(" ")
                .append(getZipCode())
                .append(", ")
                .append(getCountry());

        return userAddress.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
