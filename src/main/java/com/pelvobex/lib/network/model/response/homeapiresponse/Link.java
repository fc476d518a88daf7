package com.pelvobex.lib.network.model.response.homeapiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A link of the home page: its text and where it leads. Stored by Session with Gson.
 */
public class Link {

    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("urlContext")
    @Expose
    private UrlContext urlContext;

    public String getText() {
        return text;
    }

    public UrlContext getUrlContext() {
        return urlContext;
    }
}
