package com.pelvobex.lib.network.model.response.productsearch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Autofill suggestions for a search term being typed.
 */
public class ProductSearchSuggestionsResponse {

    @SerializedName("documents")
    @Expose
    private List<Document> documents;

    public List<Document> getDocuments() {
        return documents;
    }
}
