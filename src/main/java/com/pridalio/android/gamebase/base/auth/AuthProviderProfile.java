/*
 * Subclasses pass the provider's profile map and define getUserId. The map is copied at
 * construction, get and put work on that copy, and toString gives the JSON text that JsonUtil
 * makes of it.
 */
package com.pridalio.android.gamebase.base.auth;

import com.pridalio.android.gamebase.base.JsonUtil;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

/**
 * A provider's profile of the user, kept as a map. Its JSON text is the bare map.
 */
public abstract class AuthProviderProfile {

    private final Map<String, Object> mProfile;

    protected AuthProviderProfile(Map<String, Object> profile) {
        // The copy is shallow, so later puts into the caller's map do not show here; a null map
        // becomes empty and toJsonString then gives "{}".
        mProfile = (profile == null) ? new HashMap<String, Object>() : new HashMap<>(profile);
    }

    public abstract String getUserId();

    public Object get(String key) {
        return mProfile.get(key);
    }

    public void put(String key, Object value) {
        mProfile.put(key, value);
    }

    public String toJsonString() {
        try {
            return JsonUtil.toJSONString(mProfile);
        } catch (JSONException e) {
            // A conversion failure yields null rather than an exception, so toString can also
            // return null.
            return null;
        }
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
