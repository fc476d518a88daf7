package com.pelvobex.lib.network.model.response.melisaapiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the express address lookup. Its keys are PascalCase, so each field names its key; the
 * lookup's Gson would otherwise expect snake_case.
 */
public class MelisaApiResponse {

    @SerializedName("d")
    @Expose
    private D d;

    public D getD() {
        return d;
    }
}
