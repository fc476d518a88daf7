package com.pelvobex.lib.network.model.response.productsearch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Record of an autofill suggestion; af holds the autofill part.
 */
public class Record {

    @SerializedName("af")
    @Expose
    private Af af;

    public Af getAf() {
        return af;
    }
}
