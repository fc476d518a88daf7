/*
 * Holds a product search result parsed from JSON: a total, pagination details and lists of
 * documents and facets. @SerializedName gives each JSON key and @Expose marks each field for Gson.
 * @Parcel lets the ProductListResponse$$Parcelable wrapper copy these private fields by name.
 */
package com.pelvobex.lib.network.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelvobex.lib.model.product.Document;
import com.pelvobex.lib.model.product.Facet;
import com.pelvobex.lib.model.product.Pagination;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class ProductListResponse {
    @SerializedName("resultsTotal")
    @Expose
    private Integer resultsTotal;
    @SerializedName("facets")
    @Expose
    private final List<Facet> facets = null;
    @SerializedName("pagination")
    @Expose
    private Pagination pagination;
    @SerializedName("documents")
    @Expose
    private final List<Document> documents = null;

    /**
     *
     * @return
     * The resultsTotal
     */
    public Integer getResultsTotal() {
        // May be null, and the Parcelable wrapper keeps a null total as null through a round trip.
        return resultsTotal;
    }

    /**
     *
     * @return
     * The facets
     */
    public List<Facet> getFacets() {
        return facets;
    }

    /**
     *
     * @return
     * The pagination
     */
    public Pagination getPagination() {
        return pagination;
    }

    /**
     *
     * @return
     * The documents
     */
    public List<Document> getDocuments() {
        return documents;
    }
}
