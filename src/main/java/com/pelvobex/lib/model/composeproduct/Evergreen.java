package com.pelvobex.lib.model.composeproduct;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Evergreen content: the standing text sections shown under every product.
 */
public class Evergreen {

    @SerializedName("sections")
    @Expose
    private List<Section> sections;

    public List<Section> getSections() {
        return sections;
    }
}
