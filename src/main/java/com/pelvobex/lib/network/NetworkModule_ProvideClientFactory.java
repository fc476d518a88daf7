/*
 * Dagger factory that forwards each get() to NetworkModule.provideClient, so each call builds a
 * new client, and turns a null result into a NullPointerException.
 */
package com.pelvobex.lib.network;

import dagger.internal.Factory;

import retrofit.client.Client;

public final class NetworkModule_ProvideClientFactory implements Factory<Client> {
  private final NetworkModule module;

  public NetworkModule_ProvideClientFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public Client get() {
    Client provided = module.provideClient();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static entry point that only wraps the module in a new factory.
   */
  public static Factory<Client> create(NetworkModule module) {
    return new NetworkModule_ProvideClientFactory(module);
  }
}
