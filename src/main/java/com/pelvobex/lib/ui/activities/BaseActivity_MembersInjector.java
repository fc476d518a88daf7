package com.pelvobex.lib.ui.activities;

import com.pelvobex.lib.interfaces.Glider;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets mBus and mGlider on an activity after the supertype injector has run.
 */
public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final MembersInjector<? super BaseActivity> supertypeInjector;
  private final Provider<Bus> mBusProvider;
  private final Provider<Glider> mGliderProvider;

  public BaseActivity_MembersInjector(MembersInjector<? super BaseActivity> supertypeInjector, Provider<Bus> mBusProvider, Provider<Glider> mGliderProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mBusProvider = mBusProvider;
    this.mGliderProvider = mGliderProvider;
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.mBus = mBusProvider.get();
    instance.mGlider = mGliderProvider.get();
  }

  public static MembersInjector<BaseActivity> create(MembersInjector<? super BaseActivity> supertypeInjector, Provider<Bus> mBusProvider, Provider<Glider> mGliderProvider) {
    return new BaseActivity_MembersInjector(supertypeInjector, mBusProvider, mGliderProvider);
  }
}
