/*
 * Wraps ProflowersModule.provideHeaders as a Factory, built through create. provideHeaders makes a
 * new anonymous interceptor on each call, so every get returns a fresh instance; a null result
 * becomes a NullPointerException.
 */
package com.pelvobex.android.proflowers;

import dagger.internal.Factory;

import retrofit.RequestInterceptor;

public final class ProflowersModule_ProvideHeadersFactory implements Factory<RequestInterceptor> {
  private final ProflowersModule module;
  
  public ProflowersModule_ProvideHeadersFactory(ProflowersModule module) {  
    this.module = module;
  }

  @Override
  public RequestInterceptor get() {  
    RequestInterceptor interceptor = module.provideHeaders();
    if (interceptor == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return interceptor;
  }

  public static Factory<RequestInterceptor> create(ProflowersModule module) {  
    return new ProflowersModule_ProvideHeadersFactory(module);
  }
}
