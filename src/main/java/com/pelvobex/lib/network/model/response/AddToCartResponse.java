/*
 * Gson model for a success flag, a cart id and an item id. The constructor sets all three, but
 * only success and itemId have getters.
 */
package com.pelvobex.lib.network.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddToCartResponse {

    @Expose
    @SerializedName("success")
    private boolean success;

    @Expose
    @SerializedName("cartId")
    private String cartId;

    @Expose
    @SerializedName("itemId")
    private String itemId;

    public AddToCartResponse(boolean success, String cartId, String itemId) {
        this.success = success;
        this.cartId = cartId;
        this.itemId = itemId;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getItemId() {
        return itemId;
    }
}
