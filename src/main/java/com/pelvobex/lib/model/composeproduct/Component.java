package com.pelvobex.lib.model.composeproduct;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One component of a composed product page. component names its kind; an "evergreen-content"
 * component carries its evergreen sections.
 */
public class Component {

    @SerializedName("component")
    @Expose
    private String component;
    @SerializedName("evergreen")
    @Expose
    private Evergreen evergreen;

    public String getComponent() {
        return component;
    }

    public Evergreen getEvergreen() {
        return evergreen;
    }
}
