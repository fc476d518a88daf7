package com.pelvobex.lib;

import com.pelvobex.lib.data.DataModule;
import com.pelvobex.lib.network.NetworkModule;

/**
 * Provides nothing itself; it brings the data and network bindings into the app's graph.
 */
@dagger.Module(includes = {DataModule.class, NetworkModule.class})
public class SincerelyModule {
}
