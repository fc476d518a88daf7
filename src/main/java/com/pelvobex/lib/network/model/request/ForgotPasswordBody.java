/*
 * Immutable holder of one email string with no accessors.
 */
package com.pelvobex.lib.network.model.request;

public class ForgotPasswordBody {

  private final String email;

  public ForgotPasswordBody(String email) {
    this.email = email;
  }
}
