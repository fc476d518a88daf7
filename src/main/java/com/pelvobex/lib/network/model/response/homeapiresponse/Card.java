package com.pelvobex.lib.network.model.response.homeapiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelvobex.lib.model.productdetails.Image;

/**
 * A featured tile: an image and the link it opens.
 */
public class Card {

    @SerializedName("image")
    @Expose
    private Image image;
    @SerializedName("link")
    @Expose
    private Link link;

    public Image getImage() {
        return image;
    }

    public Link getLink() {
        return link;
    }
}
