/*
 * Startup entry that remembers the application, initialises Tealium, then injects Session,
 * ApiClient and TealiumHelper from the application's Dagger component.
 */
package com.pelvobex.lib;

import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.util.tealiumanalytics.TealiumHelper;

/**
 * Sincerely initializer class
 */
public class SincerelyLib {
    /**
     * Null until initialize runs; getSincerelyComponent throws NullPointerException before then.
     */
    private static SincerelyApplication sincerelyApp;

    public static void initialize(SincerelyApplication app) {
        // Must be assigned first, because injectHelpers reaches the component through this field.
        sincerelyApp = app;
        TealiumHelper.initialize(app);
        injectHelpers();
    }

    private static void injectHelpers() {
        // The new Session is only a carrier: its injected field is static, so this fills
        // Session.sGson for the whole class.
        getSincerelyComponent().inject(new Session());
        getSincerelyComponent().inject(new ApiClient());
        getSincerelyComponent().inject(new TealiumHelper());
    }

    public static DaggerComponent getSincerelyComponent() {
        return sincerelyApp.getSincerelyComponent();
    }
}
