/*
 * Serializable login request holding username, password, grant type and captcha response under the
 * JSON keys given by @SerializedName.
 */
package com.pelvobex.lib.network.model.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginBody implements Serializable {

  @SerializedName("username") private final String username;
  @SerializedName("password") private final String password;
  @SerializedName("grant_type") private final String grant_type;
  @SerializedName("captchaResponse") private final String captchaResponse;

  public LoginBody(String username, String password, String grantType,
      String captchaResponse) {
    this.username = username;
    this.password = password;
    // The grantType argument is stored under the JSON key grant_type.
    this.grant_type = grantType;
    this.captchaResponse = captchaResponse;
  }
}
