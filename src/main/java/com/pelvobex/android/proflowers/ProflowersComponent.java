/*
 * Singleton-scoped component whose inject methods, declared in DaggerComponent,
 * DaggerProflowersComponent implements.
 */
package com.pelvobex.android.proflowers;

import com.pelvobex.lib.DaggerComponent;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {ProflowersModule.class})
public interface ProflowersComponent extends DaggerComponent {

}
