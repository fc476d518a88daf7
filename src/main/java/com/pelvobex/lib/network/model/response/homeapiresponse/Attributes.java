package com.pelvobex.lib.network.model.response.homeapiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelvobex.lib.model.productdetails.Document;
import com.pelvobex.lib.model.productdetails.Image;

import java.util.List;

/**
 * Content of a home page component. Each kind of component fills only the fields it shows: a
 * banner its title, description, theme and image, a featured tile its cards, featured products
 * their products and productCount, popular searches their sections.
 */
public class Attributes {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("theme")
    @Expose
    private String theme;
    @SerializedName("image")
    @Expose
    private Image image;
    @SerializedName("cards")
    @Expose
    private List<Card> cards;
    @SerializedName("products")
    @Expose
    private List<Document> products;
    @SerializedName("productCount")
    @Expose
    private int productCount;
    @SerializedName("sections")
    @Expose
    private List<Section> sections;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getTheme() {
        return theme;
    }

    public Image getImage() {
        return image;
    }

    public List<Card> getCards() {
        return cards;
    }

    public List<Document> getProducts() {
        return products;
    }

    public int getProductCount() {
        return productCount;
    }

    public List<Section> getSections() {
        return sections;
    }
}
