/*
 * Holds one identity provider's client id, secret and an optional JSON string of extra settings,
 * which is converted to a map on request.
 */
package com.pridalio.android.gamebase.launching.data;

import android.text.TextUtils;

import com.pridalio.android.gamebase.base.JsonUtil;

import java.util.Map;

import org.json.JSONException;

public class LaunchingIdpInfo {
    String clientId;
    String clientSecret;
    String additional;

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    /**
     * Parses again on every call; returns null when additional is null or empty, or when parsing
     * fails.
     */
    public Map<String, Object> getAdditionalInfo() {
        Map<String, Object> addInfo = null;
        if (!TextUtils.isEmpty(additional)) {
            try {
                addInfo = JsonUtil.toMap(additional);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return addInfo;
    }
}
