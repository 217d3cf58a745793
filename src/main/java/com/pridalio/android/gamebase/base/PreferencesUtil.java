/*
 * Wraps one private SharedPreferences file behind static getters and setters, so callers reach it
 * by key without holding an instance. initialize must run first: it creates the shared instance
 * once, and every static accessor goes through getInstance, which throws IllegalStateException
 * until then. Maps and JSONObjects are stored as JSON strings through putString and parsed back by
 * getJsonObject. They therefore share the same keys as plain string values.
 */
package com.pridalio.android.gamebase.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferencesUtil {

    private static PreferencesUtil sInstance = null;

    private final SharedPreferences mSharedPreference;

    /**
     * Instances built directly here are separate from the shared one that the static methods use.
     */
    public PreferencesUtil(Context context, String storageName) {
        mSharedPreference = context.getSharedPreferences(
                storageName, Context.MODE_PRIVATE);
    }

    public static synchronized void initialize(Context context, String storageName) {
        // Later calls are ignored, even with a different storageName, so the first file chosen
        // stays in use.
        if (sInstance == null) {
            sInstance = new PreferencesUtil(context, storageName);
        }
    }

    private static synchronized PreferencesUtil getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException(PreferencesUtil.class.getSimpleName() +
                    " is not initialized, call initialize(..) method first.");
        }
        return sInstance;
    }

    public static void putString(String key, @Nullable String value) {
        SharedPreferences.Editor editor = getInstance().getPreferences().edit();
        editor.putString(key, value);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after this sees the new value.
        editor.apply();
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = getInstance().getPreferences().edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void putLong(String key, long value) {
        SharedPreferences.Editor editor = getInstance().getPreferences().edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void putFloat(String key, float value) {
        SharedPreferences.Editor editor = getInstance().getPreferences().edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getInstance().getPreferences().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void putMap(String key, Map<String, Object> object) throws JSONException {

        // Conversion happens before anything is written, so a JSONException leaves the stored
        // value unchanged.
        final String jsonString = JsonUtil.jsonStringFromMap(object);

        putString(key, jsonString);
    }

    public static void putJsonObject(String key, JSONObject jsonObject) {

        final String jsonString = jsonObject.toString();

        putString(key, jsonString);
    }

    public static Map<String, ?> getAll() {
        return getInstance().getPreferences().getAll();
    }

    @Nullable
    public static String getString(String key, @Nullable String defValue) {
        return getInstance().getPreferences().getString(key, defValue);
    }

    @Nullable
    public static Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        return getInstance().getPreferences().getStringSet(key, defValues);
    }

    public static int getInt(String key, int defValue) {
        return getInstance().getPreferences().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return getInstance().getPreferences().getLong(key, defValue);
    }

    public static float getFloat(String key, float defValue) {
        return getInstance().getPreferences().getFloat(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getInstance().getPreferences().getBoolean(key, defValue);
    }

    @Nullable
    public static Map<String, Object> getMap(String key) throws JSONException {

        final JSONObject jsonObject = getJsonObject(key);

        // Returns null when the key is absent; a stored string that is not a JSON object makes the
        // parse throw JSONException.
        return (jsonObject != null) ? JsonUtil.jsonObjectToMap(jsonObject) : null;
    }

    @Nullable
    public static JSONObject getJsonObject(String key) throws JSONException {

        // If the key holds a non-string value, SharedPreferences throws ClassCastException here
        // rather than returning null.
        final String jsonString = getString(key, null);

        return (jsonString != null) ? new JSONObject(jsonString) : null;
    }

    public static boolean contains(String key) {
        return getInstance().getPreferences().contains(key);
    }

    public static void remove(Context context, String key) {
        SharedPreferences.Editor editor = getInstance().getPreferences().edit();
        editor.remove(key);
        editor.apply();
    }

    public static void clearAll(Context context) {
        SharedPreferences.Editor editor = getInstance().getPreferences().edit();
        // Removes every key in this file, including those written by putMap and putJsonObject.
        editor.clear();
        editor.apply();
    }

    private SharedPreferences getPreferences() {
        return mSharedPreference;
    }
}
