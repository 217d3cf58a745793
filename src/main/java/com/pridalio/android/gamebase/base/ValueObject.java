package com.pridalio.android.gamebase.base;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * A value read from and written as JSON by its field names.
 */
public class ValueObject {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }

    public static Object fromJson(String json, Type typeOfT) {
        return GSON.fromJson(json, typeOfT);
    }

    public String toJsonString() {
        return GSON.toJson(this);
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
