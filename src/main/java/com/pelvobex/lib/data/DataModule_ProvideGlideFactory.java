/*
 * Dagger factory for the Glider: each get() takes the Application from applicationProvider, builds
 * a fresh Glider through provideGlide, and turns a null result into a NullPointerException.
 */
package com.pelvobex.lib.data;

import android.app.Application;

import com.pelvobex.lib.interfaces.Glider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DataModule_ProvideGlideFactory implements Factory<Glider> {
  private final DataModule module;
  private final Provider<Application> applicationProvider;

  public DataModule_ProvideGlideFactory(DataModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Glider get() {
    // The Application must be available before the first get(), because provideGlide binds its
    // RequestManager to it.
    Glider provided = module.provideGlide(applicationProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Glider> create(DataModule module, Provider<Application> applicationProvider) {
    return new DataModule_ProvideGlideFactory(module, applicationProvider);
  }
}
