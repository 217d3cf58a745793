/*
 * Map-backed profile for OnGame users, built from user-info data or from stored JSON. The user id
 * sits under UserID and the login kind under AuthType.
 */
package com.pridalio.android.gamebase.auth.ongame;

import android.support.annotation.NonNull;

import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;

import java.util.Map;

import org.json.JSONException;

public class AuthOnGameProfile extends AuthProviderProfile {
    public static final String AUTH_TYPE_KEY = "AuthType";
    
    public AuthOnGameProfile(@NonNull Map<String, Object> map) {
        super(map);
    }
    
    /**
     * Parses JSON through JsonUtil, as when AuthOnGame reloads a profile from preferences.
     */
    public AuthOnGameProfile(@NonNull String jsonString) throws JSONException {
        super(JsonUtil.toMap(jsonString));
    }
    
    @Override
    public String getUserId() {
        return (String)get("UserID");
    }

    private void setUserId(String userId) {
        put("UserID", userId);
    }
    
    public String getAuthType() {
        return (String)get(AUTH_TYPE_KEY);
    }
    
    public void setAuthType(String authType) {
        put(AUTH_TYPE_KEY, authType);
    }
}
