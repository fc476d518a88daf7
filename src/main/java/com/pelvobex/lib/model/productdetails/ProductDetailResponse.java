/*
 * Top-level result that Gson maps from a JSON object holding a documents array. Each entry becomes
 * a Document, and the whole list can pass through a Parcel.
 */
package com.pelvobex.lib.model.productdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductDetailResponse implements Parcelable {

    @SerializedName("documents")
    @Expose
    private final List<Document> documents;

    /**
     * Private and the only constructor, so in the code shown, instances come from Gson or from
     * CREATOR. Each Document is rebuilt by its own CREATOR.
     */
    private ProductDetailResponse(Parcel in) {
        documents = in.readArrayList(Document.class.getClassLoader());
    }

    public List<Document> getDocuments() {
        return documents;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(documents);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProductDetailResponse> CREATOR = new Creator<ProductDetailResponse>() {
        @Override
        public ProductDetailResponse createFromParcel(Parcel in) {
            return new ProductDetailResponse(in);
        }

        @Override
        public ProductDetailResponse[] newArray(int size) {
            return new ProductDetailResponse[size];
        }
    };
}
