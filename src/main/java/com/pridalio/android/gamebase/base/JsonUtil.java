/*
 * Reading goes from toMap to jsonObjectToMap, which walks each key and hands its value to
 * fromJsonValue. fromJsonValue recurses into nested objects and arrays, so the result holds only
 * maps, lists, strings, number and boolean wrappers, and null. Writing goes the other way through
 * JSONObject.wrap.
 */
package com.pridalio.android.gamebase.base;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Conversions between JSON text, org.json objects and plain maps and lists. Nested objects become
 * maps, arrays become lists, and numbers keep the type that org.json reads (Integer where it fits).
 */
public class JsonUtil {

    public static Map<String, Object> toMap(String json) throws JSONException {
        // A null string gives a null map instead of an exception; malformed text still throws
        // JSONException.
        return (json == null) ? null : jsonObjectToMap(new JSONObject(json));
    }

    public static Map<String, Object> jsonObjectToMap(JSONObject jsonObject) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, fromJsonValue(jsonObject.get(key)));
        }
        return map;
    }

    /**
     * Example: the value of {"a":[1,{"b":null}]} at key a becomes a list holding 1 and a map whose
     * key b maps to null.
     */
    private static Object fromJsonValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return jsonObjectToMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJsonValue(array.get(i)));
            }
            return list;
        }
        // JSONObject.NULL, the sentinel for a JSON null, becomes Java null, so the key stays in
        // the map with a null value.
        return (value == JSONObject.NULL) ? null : value;
    }

    public static JSONObject toJSONObject(Map<String, Object> map) {
        // wrap turns the map and its nested maps and collections into org.json values; a Map wraps
        // to a JSONObject, which the cast relies on.
        return (map == null) ? null : (JSONObject) JSONObject.wrap(map);
    }

    public static String toJSONString(Map<String, Object> map) throws JSONException {
        JSONObject jsonObject = toJSONObject(map);
        return (jsonObject == null) ? null : jsonObject.toString();
    }

    /**
     * Same result as toJSONString, including null for a null map.
     */
    public static String jsonStringFromMap(Map<String, Object> map) throws JSONException {
        return toJSONString(map);
    }
}
