/*
 * Gson model with a success flag and a cartId field filled from the JSON key id rather than
 * cartId. Both fields have getters.
 */
package com.pelvobex.lib.network.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MergeCartResponse {

    @Expose
    @SerializedName("success")
    private boolean success;

    @Expose
    @SerializedName("id")
    private String cartId;

    public boolean isSuccess() {
        return success;
    }

    public String getCartId() {
        return cartId;
    }
}
