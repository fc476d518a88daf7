/*
 * Abstract application base. Subclasses supply names, the preference name, the icon and the Dagger
 * component. onCreate then fixes the startup order: publish the instance, build the graph, create
 * the PCI API service, then initialise SincerelyLib, which runs the injections.
 */
package com.pelvobex.lib;

import android.app.Application;

import com.pelvobex.lib.network.ApiClient;

/**
 * Android Application base.
 */
public abstract class SincerelyApplication extends Application {
    /**
     * Set only in onCreate; getInstance returns null before that.
     */
    private static SincerelyApplication sInstance;

    public abstract String getAppProductName();

    public abstract String getAppName();

    public abstract String getServerAppName();

    public abstract String getProductType(int productType);

    public abstract DaggerComponent getSincerelyComponent();

    public abstract String getPrefName();

    public abstract int getAppIcon();

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;

        // Must come before SincerelyLib.initialize, whose injectHelpers calls
        // getSincerelyComponent on this application.
        initDaggerObjectGraph();

        // This runs before SincerelyLib injects ApiClient's fields.
        ApiClient.createPciApiService();

        SincerelyLib.initialize(this);
    }

    protected abstract void initDaggerObjectGraph();

    public static SincerelyApplication getInstance(){
        return sInstance;
    }
}
