/*
 * Fills a BaseFragment's injected fields. create pairs the supertype's injector with the Bus and
 * Glider providers, and each injectMembers call runs the supertype injection first and then calls
 * get on each provider, so whether fragments share one Bus or Glider is decided by the providers,
 * not here.
 */
package com.pelvobex.lib.ui.fragments;

import com.pelvobex.lib.interfaces.Glider;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets mBus and mGlider on a fragment after the supertype injector has run.
 */
public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  private final MembersInjector<? super BaseFragment> supertypeInjector;
  private final Provider<Bus> mBusProvider;
  private final Provider<Glider> mGliderProvider;

  public BaseFragment_MembersInjector(MembersInjector<? super BaseFragment> supertypeInjector, Provider<Bus> mBusProvider, Provider<Glider> mGliderProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mBusProvider = mBusProvider;
    this.mGliderProvider = mGliderProvider;
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    // Fails fast on null, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype fields are set before this class's own two, so inherited fields are already in
    // place when mBus and mGlider are assigned.
    supertypeInjector.injectMembers(instance);
    instance.mBus = mBusProvider.get();
    instance.mGlider = mGliderProvider.get();
  }

  public static MembersInjector<BaseFragment> create(MembersInjector<? super BaseFragment> supertypeInjector, Provider<Bus> mBusProvider, Provider<Glider> mGliderProvider) {
    return new BaseFragment_MembersInjector(supertypeInjector, mBusProvider, mGliderProvider);
  }
}
