/*
 * Dagger factory for the RestAdapter.Builder binding: get() asks the interceptor, converter and
 * client providers in that order and hands their values to
 * NetworkModule.provideRestAdapterBuilder.
 */
package com.pelvobex.lib.network;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.converter.Converter;

public final class NetworkModule_ProvideRestAdapterBuilderFactory implements Factory<RestAdapter.Builder> {
  private final NetworkModule module;
  private final Provider<RequestInterceptor> headersProvider;
  private final Provider<Converter> converterProvider;
  private final Provider<Client> clientProvider;

  public NetworkModule_ProvideRestAdapterBuilderFactory(NetworkModule module,
      Provider<RequestInterceptor> headersProvider, Provider<Converter> converterProvider,
      Provider<Client> clientProvider) {
    this.module = module;
    this.headersProvider = headersProvider;
    this.converterProvider = converterProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public RestAdapter.Builder get() {
    // Each call runs the module method again and so returns a new builder; this factory keeps no
    // instance.
    RestAdapter.Builder provided = module.provideRestAdapterBuilder(headersProvider.get(), converterProvider.get(), clientProvider.get());
    // A null builder becomes a NullPointerException here, so callers of get() never receive null.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static equivalent of the constructor; the providers are stored unchanged and are not asked for
   * values until get() runs.
   */
  public static Factory<RestAdapter.Builder> create(NetworkModule module,
      Provider<RequestInterceptor> headersProvider, Provider<Converter> converterProvider,
      Provider<Client> clientProvider) {
    return new NetworkModule_ProvideRestAdapterBuilderFactory(module, headersProvider, converterProvider, clientProvider);
  }
}
