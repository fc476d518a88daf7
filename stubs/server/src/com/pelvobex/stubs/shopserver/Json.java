// Part of the stand-in for the shop's server, which can't be had here (see ShopServer).
// Small helpers that build and read Gson JSON trees, so the server writes its JSON itself and
// needs none of the app's model classes.
package com.pelvobex.stubs.shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

final class Json {

    private Json() {
    }

    /** An object from key, value pairs; null values are left out of the written JSON. */
    static JsonObject o(Object... keyValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            object.add((String) keyValues[i], el(keyValues[i + 1]));
        }
        return object;
    }

    static JsonArray a(Object... items) {
        JsonArray array = new JsonArray();
        for (Object item : items) {
            array.add(el(item));
        }
        return array;
    }

    static JsonArray a(Iterable<?> items) {
        JsonArray array = new JsonArray();
        for (Object item : items) {
            array.add(el(item));
        }
        return array;
    }

    static JsonElement el(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        } else if (value instanceof JsonElement) {
            return (JsonElement) value;
        } else if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        } else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        } else if (value instanceof Iterable) {
            return a((Iterable<?>) value);
        }
        return new JsonPrimitive(String.valueOf(value));
    }

    /** The string at key, or null when it is absent, null or not a plain value. */
    static String s(JsonObject object, String key) {
        if (object == null) {
            return null;
        }
        JsonElement value = object.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    /** The trimmed string at key, or "" when there is none. */
    static String t(JsonObject object, String key) {
        String value = s(object, key);
        return value == null ? "" : value.trim();
    }

    static JsonObject obj(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : null;
    }

    static JsonArray arr(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    static List<JsonObject> objects(JsonObject object, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : arr(object, key)) {
            if (element.isJsonObject()) {
                list.add(element.getAsJsonObject());
            }
        }
        return list;
    }

    static List<String> strings(JsonObject object, String key) {
        List<String> list = new ArrayList<>();
        for (JsonElement element : arr(object, key)) {
            if (element.isJsonPrimitive()) {
                list.add(element.getAsString());
            }
        }
        return list;
    }

    static double d(JsonObject object, String key, double fallback) {
        try {
            String value = s(object, key);
            return value == null || value.trim().isEmpty() ? fallback : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static int i(JsonObject object, String key, int fallback) {
        return (int) d(object, key, fallback);
    }

    static boolean b(JsonObject object, String key) {
        return "true".equalsIgnoreCase(s(object, key));
    }

    static double money(double amount) {
        return Math.round(amount * 100) / 100.0;
    }
}
