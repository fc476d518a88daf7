/*
 * Wraps the application's private SharedPreferences file behind static getters and setters, with
 * the file name taken from SincerelyApplication.getPrefName(). Every call fetches the preferences
 * again through _getSettings, so the class holds no instance state, and the public constants are
 * the keys that other code passes in. Writes go through getEditor: some setters apply
 * asynchronously and others commit synchronously. String reads default to null, and boolean reads
 * default to false unless a default is given.
 */
package com.pelvobex.lib.util.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvobex.lib.SincerelyApplication;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SharedPrefs {
    public static final String LOGIN = "login_details";
    public static final String DEVICE_UUID = "device_uuid";
    public static final String USER = "user";
    public static final String OCCASION_LIST = "occasion_details";
    public static final String DELIVERY_DATE = "searched_delivery_date";
    public static final String OCCASION_TYPE = "searched_occasion_type";
    public static final String OCCASION_TAG = "searched_occasion_tag";
    public static final String ZIP_CODE = "searched_zip_code";
    public static final String BANNER_URL = "bannerUrl";
    public static final String CART_TOKEN = "cartToken";
    public static final String USER_EMAIL_ID = "user_email_id";
    public static final String CART_ID = "cartId";
    public static final String POPULAR_SEARCH_SECTIONS_LIST = "popular_search_sections_list";
    public static final String PRODUCT_SEARCH_KEYWORD = "product_search_keyword";
    public static final String PRODUCT_SEARCH_KEYWORD_ID = "product_search_keyword_id";
    public static final String FEATURED_TILE_CATEGORY_ID = "featured_tile_category_id";
    public static final String FEATURED_TILE_CATEGORY_NAME = "featured_tile_category_name";
    public static final String BANNER_TITLE = "banner_title";
    public static final String BANNER_SUB_TITLE = "banner_sub_title";
    public static final String JUST_CHANGED_LOGIN_STATE = "just_changed_login_state";
    public static final String KEY_TEALIUM_INITIALIZED = "tealium_initialized";
    public static final String KEY_TEALIUM_INIT_COUNT = "tealium_init_count";
    public static final String IS_FORCE_UPDATE_API_EXECUTED = "is_force_update_api_executed";
    public static final String HOME_PAGE_HERO_BANNER_THEME = "home_page_hero_banner_theme";
    public static final String LOCATION_TAG = "searched_location_tag";
    public static final String LOCATION_TYPE = "searched_location_type";

    public SharedPrefs() {
    }

    /**
     * Requires SincerelyApplication.getInstance() to be available; MODE_PRIVATE keeps the file
     * readable only by this app.
     */
    private static SharedPreferences _getSettings() {
        SincerelyApplication app = SincerelyApplication.getInstance();
        return app.getSharedPreferences(app.getPrefName(), Context.MODE_PRIVATE);
    }

    public static String getStringPref(String name) {
        // Returns null for a missing key, so callers such as getCartToken receive null when
        // nothing is stored.
        return _getSettings().getString(name, null);
    }
    public static void setStringPref(String name, String value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(name, value);
        editor.apply();
    }

    /**
     * Writes every supported entry through one editor and applies them together. Only String,
     * Integer, Boolean, Float and Long values are stored, and any other value, including null, is
     * skipped without notice; a Double entry, for example, is not saved.
     */
    public static void setMultipleValuesPref(HashMap<String, Object> prefMap) {
        SharedPreferences.Editor editor = getEditor();
        Iterator<Map.Entry<String, Object>> iterator = prefMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            Object value = entry.getValue();
            String key = entry.getKey();
            if (value instanceof String) {
                editor.putString(key, (String)value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            }else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            }
        }
        editor.apply();
    }

    public static void setList(String KEY_NAME, String objectsList) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(KEY_NAME, objectsList);
        // Unlike setStringPref, commit writes to disk before returning, so this call blocks the
        // calling thread.
        editor.commit();
    }

    public static void remove(String name) {
        // apply removes the key in memory at once and writes the change to disk in the background.
        getEditor().remove(name).apply();
    }

    public static boolean getBooleanPref(String name) {
        return getBooleanPref(name, false);
    }

    public static boolean getBooleanPref(String name, boolean defValue) {
        return _getSettings().getBoolean(name, defValue);
    }

    public static void setBooleanPref(String name, boolean value) {
        // A synchronous commit, as in setList.
        getEditor().putBoolean(name, value).commit();
    }

    /**
     * Each call returns a new Editor, and its changes take effect only once apply or commit is
     * called on it.
     */
    public static SharedPreferences.Editor getEditor() {
        return _getSettings().edit();
    }

    public static String getCartId() {
        return getStringPref(SharedPrefs.CART_ID);
    }

    public static String getCartToken() {
        return getStringPref(SharedPrefs.CART_TOKEN);
    }

    public static String getCartTokenWithPrefixBearer() {
        // String concatenation turns a missing token into the text "null", giving "bearer null".
        return "bearer " + getStringPref(SharedPrefs.CART_TOKEN);
    }
}
