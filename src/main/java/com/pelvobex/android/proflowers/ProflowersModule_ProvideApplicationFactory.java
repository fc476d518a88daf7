/*
 * Wraps ProflowersModule.provideApplication as a Factory: each get asks the module again and turns
 * a null result into a NullPointerException, and create is the static way to build one for a given
 * module.
 */
package com.pelvobex.android.proflowers;

import android.app.Application;

import dagger.internal.Factory;

public final class ProflowersModule_ProvideApplicationFactory implements Factory<Application> {
  private final ProflowersModule module;
  
  public ProflowersModule_ProvideApplicationFactory(ProflowersModule module) {  
    this.module = module;
  }

  @Override
  public Application get() {  
    Application application = module.provideApplication();
    if (application == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return application;
  }

  public static Factory<Application> create(ProflowersModule module) {  
    return new ProflowersModule_ProvideApplicationFactory(module);
  }
}
