/*
 * Holds one mutable public field carrying a Provider of ApiService.
 */
package com.pelvobex.lib.network;

import javax.inject.Provider;

public final class DaggerProflowersComponent_PackageProxy {
  public Provider<ApiService> provideApiServiceProvider;
}
