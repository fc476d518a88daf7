package com.pelvobex.lib.model.creditcardservice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the payment service to a card payment: whether the card was accepted.
 */
public class CreditCardResponse {

    @SerializedName("success")
    @Expose
    private boolean success;

    public boolean getSuccess() {
        return success;
    }
}
