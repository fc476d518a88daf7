/*
 * Members injector for Session: it holds a Gson provider and copies a Gson from it into the static
 * Session.sGson each time a Session is injected.
 */
package com.pelvobex.lib;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Session_MembersInjector implements MembersInjector<Session> {
  private final Provider<Gson> sGsonProvider;

  public Session_MembersInjector(Provider<Gson> sGsonProvider) {
    this.sGsonProvider = sGsonProvider;
  }

  public static MembersInjector<Session> create(Provider<Gson> sGsonProvider) {
    return new Session_MembersInjector(sGsonProvider);
  }

  @Override
  public void injectMembers(Session instance) {
    // A null instance is rejected, even though only a static field is written.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A static assignment, so each injection replaces the Gson shared by all Session calls.
    // Whether it is a new instance depends on the provider's binding.
    Session.sGson = sGsonProvider.get();
  }
}
