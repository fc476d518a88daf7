package com.pelvobex.lib.network.model.response.homeapiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One component of the home page. component names its kind ("banner", "featured-tile",
 * "featured-products", "popular-search", ...), attributes holds its content.
 */
public class Component {

    @SerializedName("component")
    @Expose
    private String component;
    @SerializedName("attributes")
    @Expose
    private Attributes attributes;

    public String getComponent() {
        return component;
    }

    public Attributes getAttributes() {
        return attributes;
    }
}
