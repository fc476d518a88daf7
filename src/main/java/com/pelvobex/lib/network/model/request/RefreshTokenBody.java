/*
 * Serializable token refresh request holding grant type, refresh token and captcha response under
 * the JSON keys grant_type, refresh_token and captchaResponse.
 */
package com.pelvobex.lib.network.model.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RefreshTokenBody implements Serializable {

  @SerializedName("grant_type")
  private final String grant_type;
  @SerializedName("refresh_token")
  private final String refresh_token;
  @SerializedName("captchaResponse")
  private final String captchaResponse;

  public RefreshTokenBody(String grantType, String refreshToken,
      String captchaResponse) {
    // The camel-case arguments are stored in the snake-case fields that give the JSON keys.
    this.grant_type = grantType;
    this.refresh_token = refreshToken;
    this.captchaResponse = captchaResponse;
  }
}
