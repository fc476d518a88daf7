package com.pelvobex.lib.network.model.response.homeapiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Where a Link leads: the pages it names, the first of which is opened.
 */
public class UrlContext {

    @SerializedName("pageContext")
    @Expose
    private List<PageContext> pageContext;

    public List<PageContext> getPageContext() {
        return pageContext;
    }
}
