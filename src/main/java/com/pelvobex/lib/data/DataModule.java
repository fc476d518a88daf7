/*
 * Builds the app-wide data singletons: one Gson that reads dates in several patterns and writes
 * them in UTC, a Retrofit converter built on that Gson, an Otto bus, and a Glider bound to the
 * application. provideConverter takes its Gson from provideGson, so the network layer parses JSON
 * with the same settings.
 */
package com.pelvobex.lib.data;

import android.app.Application;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.pelvobex.lib.interfaces.Glider;
import com.squareup.otto.Bus;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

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
        // Fields without @SerializedName map to lower-case underscored JSON keys, so a field
        // firstName would read "first_name"; an explicit @SerializedName overrides the policy.
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(Date.class, new DateDeserializer())
                .setDateFormat(DateDeserializer.DATE_FORMATS[0])
                .registerTypeAdapter(Date.class, new JsonSerializer<Date>() {
                    @Override
                    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
                        // A new formatter is built on each call because SimpleDateFormat keeps
                        // parse state and is not thread-safe; Locale.US keeps the digits ASCII on
                        // any device.
                        SimpleDateFormat format = new SimpleDateFormat(DateDeserializer.DATE_FORMATS[0], Locale.US);
                        // The formatter uses UTC so that the literal 'Z' at the end of the pattern
                        // is true; in the device zone, the written time would be off by that
                        // zone's offset.
                        format.setTimeZone(TimeZone.getTimeZone("UTC"));
                        return new JsonPrimitive(format.format(src));
                    }
                })
                .create();
    }

    @Provides
    @Singleton
    Converter provideConverter(Gson gson) {
        return new GsonConverter(gson);
    }

    /**
     * Otto's default bus, which must be used from the main thread.
     */
    @Provides
    @Singleton
    Bus provideBus() {
        return new Bus();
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
