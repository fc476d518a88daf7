/*
 * Supplies the application object and a Retrofit request interceptor to the dependency graph,
 * alongside what SincerelyModule provides. The ProflowersApp given to the constructor is held and
 * handed out as the Application.
 */
package com.pelvobex.android.proflowers;

import android.app.Application;

import com.pelvobex.lib.SincerelyModule;
import com.pelvobex.lib.network.model.request.BareMinimumRequest;
import com.pelvobex.lib.util.network.NetworkUtil;

import dagger.Provides;

import javax.inject.Singleton;

import retrofit.RequestInterceptor;

@dagger.Module(includes = {SincerelyModule.class})
class ProflowersModule {

    private final ProflowersApp mProflowersApp;

    public ProflowersModule(ProflowersApp pProflowersApp) {
        mProflowersApp = pProflowersApp;
    }

    @Provides
    @Singleton
    Application provideApplication() {
        return mProflowersApp;
    }

    @Provides
    @Singleton
    RequestInterceptor provideHeaders() {
        return new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                // Retrofit calls intercept for each request, so the request data is fetched anew
                // every time rather than captured once; getSiteId must not return null or
                // toLowerCase throws.
                BareMinimumRequest bareMinimumRequest = NetworkUtil.getBareMinimumRequest();
                // Fills the {siteId} placeholder in endpoint paths; lowercasing uses the default
                // locale.
                request.addPathParam("siteId", bareMinimumRequest.getSiteId().toLowerCase());
                request.addHeader("X-API-Version", bareMinimumRequest.getApiVersion());
                request.addHeader("user-agent", bareMinimumRequest.getUserAgent());
                request.addHeader("X-Device-UniqueId", bareMinimumRequest.getDeviceUniqueId());
            }
        };
    }
}
