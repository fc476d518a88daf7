package com.pelvobex.lib.network.model.response.homeapiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A page a Link leads to. id is a category id, or "q=" and a search term.
 */
public class PageContext {

    @SerializedName("id")
    @Expose
    private String id;

    public String getId() {
        return id;
    }
}
