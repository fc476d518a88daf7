/*
 * Holds an access token and a refresh token in snake_case fields, read through camelCase getters
 * and parcelled by LoginResponse$$Parcelable.
 */
package com.pelvobex.lib.network.model.response;

import org.parceler.Parcel;

@Parcel
public class LoginResponse
{
    private String access_token;
    private String refresh_token;

    public String getAccessToken() {
        return access_token;
    }

    public String getRefreshToken() {
        return refresh_token;
    }
}
