/*
 * Dagger factory for the Retrofit Converter: each get() first pulls a Gson from gsonProvider,
 * passes it to provideConverter, and throws a NullPointerException if the module returns null.
 */
package com.pelvobex.lib.data;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit.converter.Converter;

public final class DataModule_ProvideConverterFactory implements Factory<Converter> {
  private final DataModule module;
  private final Provider<Gson> gsonProvider;

  public DataModule_ProvideConverterFactory(DataModule module, Provider<Gson> gsonProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Converter get() {
    // The Gson is fetched on each call, so a scoped gsonProvider hands back its one shared
    // instance.
    Converter provided = module.provideConverter(gsonProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Converter> create(DataModule module, Provider<Gson> gsonProvider) {
    return new DataModule_ProvideConverterFactory(module, gsonProvider);
  }
}
