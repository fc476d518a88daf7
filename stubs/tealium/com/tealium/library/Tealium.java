// Stand-in for the Tealium analytics SDK (com.tealium.library.Tealium), which can't be had here.
// It sends nothing: each tracked view and event is written with its data to the log under the tag
// "Tealium", where a reader (logcat, or Robolectric's ShadowLog) sees it.
package com.tealium.library;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tealium.internal.tagbridge.RemoteCommand;

import java.util.HashMap;
import java.util.Map;

public class Tealium {
    private static final Map<String, Tealium> INSTANCES = new HashMap<>();

    private final DataSources mDataSources;

    private Tealium(Config config) {
        mDataSources = new DataSources(config.mApplication.getSharedPreferences(
                "tealium." + config.mAccount + "." + config.mProfile + "." + config.mEnvironment,
                Context.MODE_PRIVATE));
    }

    public static Tealium createInstance(String name, Config config) {
        Tealium tealium = new Tealium(config);
        INSTANCES.put(name, tealium);
        return tealium;
    }

    public static Tealium getInstance(String name) {
        return INSTANCES.get(name);
    }

    /** No tag runs here to invoke it, so the command is only written to the log. */
    public void addRemoteCommand(RemoteCommand command) {
        Log.i("Tealium", "remote command " + command.getCommandName());
    }

    public DataSources getDataSources() {
        return mDataSources;
    }

    public void trackView(String title, Map<String, ?> data) {
        Log.i("Tealium", "view " + title + " " + data);
    }

    public void trackEvent(String title, Map<String, ?> data) {
        Log.i("Tealium", "event " + title + " " + data);
    }

    public static class Config {
        private final Application mApplication;
        private final String mAccount, mProfile, mEnvironment;

        private Config(Application application, String account, String profile, String environment) {
            mApplication = application;
            mAccount = account;
            mProfile = profile;
            mEnvironment = environment;
        }

        public static Config create(Application application, String account, String profile, String environment) {
            return new Config(application, account, profile, environment);
        }
    }

    public static class DataSources {
        private final SharedPreferences mPersistent;
        private final Map<String, Object> mVolatile = new HashMap<>();

        DataSources(SharedPreferences persistent) {
            mPersistent = persistent;
        }

        public SharedPreferences getPersistentDataSources() {
            return mPersistent;
        }

        public Map<String, Object> getVolatileDataSources() {
            return mVolatile;
        }
    }
}
