package com.pelvobex.lib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Customer record of the profile service. Session stores it with Gson, so every field is written
 * and read back. A user without either id carries the server's message instead.
 */
public class User {

    @SerializedName("customerId")
    @Expose
    private String customerId;
    @SerializedName("legacyCustomerId")
    @Expose
    private String legacyCustomerId;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("profile")
    @Expose
    private Profile profile;

    public String getCustomerId() {
        return customerId;
    }

    public String getLegacyCustomerId() {
        return legacyCustomerId;
    }

    public String getMessage() {
        return message;
    }

    public Profile getProfile() {
        return profile;
    }
}
