package com.pelvobex.lib.network.model.response.homeapiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Content of the home page, a list of named components.
 */
public class HomeApiResponse {

    @SerializedName("components")
    @Expose
    private List<Component> components;

    public List<Component> getComponents() {
        return components;
    }
}
