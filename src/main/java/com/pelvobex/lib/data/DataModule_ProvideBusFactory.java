/*
 * Dagger factory that hands out the module's Bus; each get() calls provideBus again and turns a
 * null result into a NullPointerException.
 */
package com.pelvobex.lib.data;

import com.squareup.otto.Bus;

import dagger.internal.Factory;

public final class DataModule_ProvideBusFactory implements Factory<Bus> {
  private final DataModule module;

  public DataModule_ProvideBusFactory(DataModule module) {
    this.module = module;
  }

  @Override
  public Bus get() {
    // Nothing is cached here, so two get() calls yield two Bus objects.
    Bus provided = module.provideBus();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Bus> create(DataModule module) {
    return new DataModule_ProvideBusFactory(module);
  }
}
