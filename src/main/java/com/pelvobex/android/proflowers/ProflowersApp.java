/*
 * Application class that supplies the app's name, product wording, server name, preference name
 * and icon from resources to its SincerelyApplication base. It also builds the component that the
 * base hands out.
 */
package com.pelvobex.android.proflowers;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.pelvobex.lib.DaggerComponent;
import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.util.android.ResHelper;

public class ProflowersApp extends SincerelyApplication {

    private ProflowersComponent mProflowersComponent;


    @Override
    public String getAppName() {
        return ResHelper.getStringByResId(R.string.app_name);
    }

    @Override
    public String getAppProductName() {
        return ResHelper.getStringByResId(R.string.app_product_name);
    }

    @Override
    public String getProductType(int count) {
        // The count chooses the plural form of the product type string.
        return ResHelper.getQuantityString(R.plurals.product_type, count);
    }

    @Override
    public String getServerAppName() {
        return ResHelper.getStringByResId(R.string.server_app_name);
    }

    @Override
    public String getPrefName() {
        return ResHelper.getStringByResId(R.string.shared_pref_name);
    }

    @Override
    protected void initDaggerObjectGraph() {
        // Only the required ProflowersModule is passed in; build creates the data, network and
        // other modules with their defaults.
        mProflowersComponent = DaggerProflowersComponent.builder()
                .proflowersModule(new ProflowersModule(this)).build();
    }

    @Override
    public DaggerComponent getSincerelyComponent() {
        // Returns null until initDaggerObjectGraph has run.
        return mProflowersComponent;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext, so the base context is already attached.
        MultiDex.install(this);
    }

    @Override
    public int getAppIcon() {
        return R.drawable.app_icon;
    }

}
