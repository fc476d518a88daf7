package com.pelvobex.lib.network.model.response.productsearch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One autofill suggestion.
 */
public class Document {

    @SerializedName("record")
    @Expose
    private Record record;

    public Record getRecord() {
        return record;
    }
}
