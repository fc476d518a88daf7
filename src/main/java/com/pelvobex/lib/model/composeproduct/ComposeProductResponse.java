package com.pelvobex.lib.model.composeproduct;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Composed content of a product page, a list of named components.
 */
public class ComposeProductResponse {

    @SerializedName("components")
    @Expose
    private List<Component> components;

    public List<Component> getComponents() {
        return components;
    }
}
