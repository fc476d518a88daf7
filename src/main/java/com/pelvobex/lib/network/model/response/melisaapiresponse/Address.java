/*
 * Holds one address from the express lookup as Gson maps it from PascalCase keys such as
 * AddressLine1. The fields stay mutable, and the class has no Parcel form.
 */
package com.pelvobex.lib.network.model.response.melisaapiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A suggested address. postalCode may carry a "-" extension, countrySubdivisionCode is country
 * and state, as in "US-CA".
 */
public class Address {

    /**
     * Each SerializedName spells the JSON key exactly, capital first letter included; a key that
     * differs leaves its field null.
     */
    @SerializedName("AddressLine1")
    @Expose
    private String addressLine1;
    @SerializedName("City")
    @Expose
    private String city;
    @SerializedName("State")
    @Expose
    private String state;
    @SerializedName("PostalCode")
    @Expose
    private String postalCode;
    @SerializedName("CountrySubdivisionCode")
    @Expose
    private String countrySubdivisionCode;

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    /**
     * Returned as received, so "94105-1234" comes back with its extension.
     */
    public String getPostalCode() {
        return postalCode;
    }

    public String getCountrySubdivisionCode() {
        return countrySubdivisionCode;
    }
}
