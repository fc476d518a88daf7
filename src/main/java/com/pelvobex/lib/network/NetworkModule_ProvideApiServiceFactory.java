/*
 * Dagger factory for the ApiService binding: get() takes a builder and a request interceptor from
 * its providers and passes them to NetworkModule.provideApiService.
 */
package com.pelvobex.lib.network;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public final class NetworkModule_ProvideApiServiceFactory implements Factory<ApiService> {
  private final NetworkModule module;
  private final Provider<RestAdapter.Builder> restAdapterBuilderProvider;
  private final Provider<RequestInterceptor> headersProvider;

  public NetworkModule_ProvideApiServiceFactory(NetworkModule module,
      Provider<RestAdapter.Builder> restAdapterBuilderProvider,
      Provider<RequestInterceptor> headersProvider) {
    this.module = module;
    this.restAdapterBuilderProvider = restAdapterBuilderProvider;
    this.headersProvider = headersProvider;
  }

  @Override
  public ApiService get() {
    // Nothing is cached here, so each get() calls the module again; the builder provider is asked
    // before the headers provider because Java evaluates arguments left to right.
    ApiService provided = module.provideApiService(restAdapterBuilderProvider.get(), headersProvider.get());
    // A null result fails fast here instead of being injected.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ApiService> create(NetworkModule module,
      Provider<RestAdapter.Builder> restAdapterBuilderProvider,
      Provider<RequestInterceptor> headersProvider) {
    return new NetworkModule_ProvideApiServiceFactory(module, restAdapterBuilderProvider, headersProvider);
  }
}
