/*
 * Holds the single text of an evergreen section's title; text stays null when the JSON omits it.
 */
package com.pelvobex.lib.model.composeproduct;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Title of an evergreen section.
 */
public class Title {

    @SerializedName("text")
    @Expose
    private String text;

    public String getText() {
        return text;
    }
}
