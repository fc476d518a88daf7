/*
 * Fills the mGlider and mBus fields of an AbsRecyclerViewBaseAdapter from providers. injectMembers
 * first runs the supertype injector, then sets each field from a fresh provider get, and it
 * rejects a null instance with a NullPointerException. create is a static factory that wraps the
 * same three dependencies in a new injector.
 */
package com.pelvobex.lib.widget;

import android.support.v7.widget.RecyclerView;

import com.pelvobex.lib.interfaces.Glider;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AbsRecyclerViewBaseAdapter_MembersInjector<T> implements MembersInjector<AbsRecyclerViewBaseAdapter<T>> {
  private final MembersInjector<? super AbsRecyclerViewBaseAdapter<T>> supertypeInjector;
  private final Provider<Glider> mGliderProvider;
  private final Provider<Bus> mBusProvider;

  public AbsRecyclerViewBaseAdapter_MembersInjector(MembersInjector<? super AbsRecyclerViewBaseAdapter<T>> supertypeInjector, Provider<Glider> mGliderProvider, Provider<Bus> mBusProvider) {
    this.supertypeInjector = supertypeInjector;
    this.mGliderProvider = mGliderProvider;
    this.mBusProvider = mBusProvider;
  }

  @Override
  public void injectMembers(AbsRecyclerViewBaseAdapter<T> instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype members are filled before this class's fields, so the fields below are set last.
    supertypeInjector.injectMembers(instance);
    instance.mGlider = mGliderProvider.get();
    instance.mBus = mBusProvider.get();
  }

  public static <T> MembersInjector<AbsRecyclerViewBaseAdapter<T>> create(MembersInjector<? super AbsRecyclerViewBaseAdapter<T>> supertypeInjector, Provider<Glider> mGliderProvider, Provider<Bus> mBusProvider) {
    return new AbsRecyclerViewBaseAdapter_MembersInjector<T>(supertypeInjector, mGliderProvider, mBusProvider);
  }
}
