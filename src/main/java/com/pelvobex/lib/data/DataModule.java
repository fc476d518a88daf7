package com.pelvobex.lib.data;

import android.app.Application;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelvobex.lib.interfaces.Glider;
import com.squareup.otto.Bus;

import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.Set;

import dagger.Provides;

import javax.inject.Singleton;

import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;

@dagger.Module
public class DataModule {

    /**
     * Built like the Gson of ApiClient's own adapters, so both read the same JSON the same way.
     */
    @Provides
    @Singleton
    Gson provideGson() {
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(Date.class, new DateDeserializer())
                .setDateFormat(DateDeserializer.DATE_FORMATS[0])
                .create();
    }

    @Provides
    @Singleton
    Converter provideConverter(Gson gson) {
        return new GsonConverter(gson);
    }

    /**
     * Otto's bus, used from the main thread. Several fragments register their handler in every
     * onResume and unregister it only in onDetach, so an object that is already registered stays
     * registered once instead of failing.
     */
    @Provides
    @Singleton
    Bus provideBus() {
        return new Bus() {
            private final Set<Object> registered = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());

            @Override
            public void register(Object object) {
                if (registered.add(object)) {
                    super.register(object);
                }
            }

            @Override
            public void unregister(Object object) {
                registered.remove(object);
                super.unregister(object);
            }
        };
    }

    /**
     * Requests are bound to the application, so they are not tied to an activity's lifecycle.
     */
    @Provides
    @Singleton
    Glider provideGlide(Application application) {
        final RequestManager requestManager = Glide.with(application);
        return new Glider() {
            @Override
            public DrawableTypeRequest<String> load(String url) {
                return requestManager.load(url);
            }
        };
    }
}
