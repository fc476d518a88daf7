/*
 * Represents one address suggestion parsed by Gson. It holds two address lines, a city, a state or
 * province, a postal code, a country or region, and a list of suite strings. writeToParcel and the
 * package-private Parcel constructor handle the seven fields in the same order, so the object can
 * be passed between Android components. getUserAddressFormat builds a one-line display string from
 * these parts.
 */
package com.pelvobex.lib.network.model.response.getaddresssuggestionresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Address implements Parcelable {


    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    @SerializedName("addressLine1")
    @Expose
    private final String addressLine1;

    @SerializedName("addressLine2")
    @Expose
    private final String addressLine2;

    @SerializedName("cityLocality")
    @Expose
    private final String cityLocality;

    @SerializedName("stateProvince")
    @Expose
    private final String stateProvince;

    @SerializedName("postalCode")
    @Expose
    private final String postalCode;

    @SerializedName("countryRegion")
    @Expose
    private final String countryRegion;

    /**
     * May be null, since writeList and readArrayList carry a null list through a parcel as null.
     */
    @SerializedName("suiteList")
    @Expose
    private List<String> suiteList = null;

    /**
     * Reads in writeToParcel's order. The suite list is restored as an ArrayList of strings.
     */
    Address(Parcel input){

        addressLine1 = (String) input.readValue(String.class.getClassLoader());
        addressLine2 = (String) input.readValue(String.class.getClassLoader());
        cityLocality = (String) input.readValue(String.class.getClassLoader());
        stateProvince = (String) input.readValue(String.class.getClassLoader());
        postalCode = (String) input.readValue(String.class.getClassLoader());
        countryRegion = (String) input.readValue(String.class.getClassLoader());
        suiteList = input.readArrayList(String.class.getClassLoader());
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public String getCityLocality() {
        return cityLocality;
    }

    public String getStateProvince() {
        return stateProvince;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCountryRegion() {
        return countryRegion;
    }

    public List<String> getSuiteList() {
        return suiteList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        out.writeValue(addressLine1);
        out.writeValue(addressLine2);
        out.writeValue(cityLocality);
        out.writeValue(stateProvince);
        out.writeValue(postalCode);
        out.writeValue(countryRegion);
        out.writeList(suiteList);
    }

    public String getUserAddressFormat() {
      // Includes addressLine2 only when it is non-null and non-empty. Unlike
      // AddressBookData.getUserAddressFormat, a line holding just a space is kept. City is not in
      // the result. Example: "1 Elm St", "", "OR", "97201" and "US" give "1 Elm St, OR 97201, US".
      return getAddressLine1() +", "+
              ((getAddressLine2() != null && getAddressLine2().length() > 0) ? getAddressLine2() +", " : "" )+
              getStateProvince() +" "+getPostalCode()+", "+
              getCountryRegion();
    }
}
