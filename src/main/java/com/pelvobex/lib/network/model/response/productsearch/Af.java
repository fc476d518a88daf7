package com.pelvobex.lib.network.model.response.productsearch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Autofill part of a suggestion: the suggested search term.
 */
public class Af {

    @SerializedName("suggestion")
    @Expose
    private String suggestion;

    public String getSuggestion() {
        return suggestion;
    }
}
