package com.pelvobex.lib.model.composeproduct;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One evergreen section: a title, its text, and a type that picks the section's icon.
 */
public class Section {

    @SerializedName("title")
    @Expose
    private Title title;
    @SerializedName("content")
    @Expose
    private String content;
    @SerializedName("type")
    @Expose
    private String type;

    public Title getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }
}
