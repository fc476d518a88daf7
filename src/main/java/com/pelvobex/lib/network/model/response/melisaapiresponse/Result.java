package com.pelvobex.lib.network.model.response.melisaapiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One suggested address.
 */
public class Result {

    @SerializedName("Address")
    @Expose
    private Address address;

    public Address getAddress() {
        return address;
    }

    /**
     * Street, city and state on one line, as in "5 Oak Rd, Austin, TX". The list row adds the zip
     * and the country itself.
     */
    public String getAddressForUser() {
        return address.getAddressLine1() + ", " + address.getCity() + ", " + address.getState();
    }
}
