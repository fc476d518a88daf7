/*
 * Dagger factory for the shared Gson; each get() runs provideGson anew, building a fresh
 * GsonBuilder chain, and refuses a null result.
 */
package com.pelvobex.lib.data;

import com.google.gson.Gson;

import dagger.internal.Factory;

public final class DataModule_ProvideGsonFactory implements Factory<Gson> {
  private final DataModule module;

  public DataModule_ProvideGsonFactory(DataModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    Gson provided = module.provideGson();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Gson> create(DataModule module) {
    return new DataModule_ProvideGsonFactory(module);
  }
}
