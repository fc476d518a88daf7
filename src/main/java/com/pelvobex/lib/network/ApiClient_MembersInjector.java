/*
 * Sets the static ApiClient.sService from a Provider<ApiService> whenever an ApiClient instance is
 * injected. Because the field is static, each injection replaces the service for every ApiClient.
 * The instance itself is only checked for null.
 */
package com.pelvobex.lib.network;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ApiClient_MembersInjector implements MembersInjector<ApiClient> {
  private final Provider<ApiService> sServiceProvider;

  public ApiClient_MembersInjector(Provider<ApiService> sServiceProvider) {
    this.sServiceProvider = sServiceProvider;
  }

  @Override
  public void injectMembers(ApiClient instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ApiClient.sService = sServiceProvider.get();
  }

  public static MembersInjector<ApiClient> create(Provider<ApiService> sServiceProvider) {
    return new ApiClient_MembersInjector(sServiceProvider);
  }
}
