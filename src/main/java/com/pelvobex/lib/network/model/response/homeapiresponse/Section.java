package com.pelvobex.lib.network.model.response.homeapiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A popular-search section: a heading and its links. Stored by Session with Gson.
 */
public class Section {

    @SerializedName("heading")
    @Expose
    private String heading;
    @SerializedName("links")
    @Expose
    private List<Link> links;

    public String getHeading() {
        return heading;
    }

    public List<Link> getLinks() {
        return links;
    }
}
