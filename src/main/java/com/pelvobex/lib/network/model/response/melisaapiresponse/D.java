package com.pelvobex.lib.network.model.response.melisaapiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of an express address answer: an empty errorString and the suggested results, or the error.
 */
public class D {

    @SerializedName("ErrorString")
    @Expose
    private String errorString;
    @SerializedName("Results")
    @Expose
    private List<Result> results;

    public String getErrorString() {
        return errorString;
    }

    public List<Result> getResults() {
        return results;
    }
}
