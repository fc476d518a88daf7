package com.pelvobex.lib;

import retrofit.RestAdapter;

/**
 * Useful app build config constants.
 */
public class AppConfig {
    /**
     * At NONE, Retrofit's RestAdapter logs no requests or responses.
     */
    public static final RestAdapter.LogLevel REST_ADAPTER_LOG_LEVEL = RestAdapter.LogLevel.NONE;

    /**
     * DEBUG is a compile-time constant, so its value is inlined into every class that reads it.
     */
    public static final boolean DEBUG = false;
}
