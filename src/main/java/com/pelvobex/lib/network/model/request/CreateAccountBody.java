/*
 * Carries the new customer's sign-up data as a request body. Gson turns the four final fields, set
 * once by the constructor, into JSON under the keys named in their annotations, so no getters are
 * needed.
 */
package com.pelvobex.lib.network.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the create-account request.
 */
public class CreateAccountBody {

  @Expose @SerializedName("email") private final String email;
  @Expose @SerializedName("password") private final String password;
  @Expose @SerializedName("firstName") private final String firstName;
  @Expose @SerializedName("lastName") private final String lastName;

  public CreateAccountBody(String email, String password, String firstName, String lastName) {
    this.email = email;
    this.password = password;
    this.firstName = firstName;
    this.lastName = lastName;
  }
}
