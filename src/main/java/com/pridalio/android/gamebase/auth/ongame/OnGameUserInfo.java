/*
 * Wraps a user-info map, built either directly from a map or by parsing a JSON string into one,
 * and exposes the raw map along with the UserID entry.
 */
package com.pridalio.android.gamebase.auth.ongame;

import android.support.annotation.NonNull;

import com.pridalio.android.gamebase.base.JsonUtil;

import java.util.Map;

import org.json.JSONException;

public class OnGameUserInfo {
    static final String USER_ID = "UserID";
    static final String OPEN_ID = "OpenID";
    static final String USER_NAME = "UserName";
    static final String ON_CASH = "OnCash";
    static final String NICK_NAME = "NickName";
    static final String SEX = "SEX";
    static final String PHOTO_ADMIN_AUTH = "PhotoAdminAuth";
    static final String PHOTO_PATH = "PhotoPath";
    static final String HACK_USER = "HackUser";
    static final String VIP_TYPE = "VIPType";

    /**
     * The map passed in is stored as is, and getData returns that same map, so a change made
     * through either reference shows up in this object.
     */
    private final Map<String, Object> mData;

    public OnGameUserInfo(@NonNull Map<String, Object> data) {
        mData = data;
    }

    public OnGameUserInfo(@NonNull String jsonString) throws JSONException {
        mData = JsonUtil.toMap(jsonString);
    }

    public String getUserId() {
        return (String)mData.get(USER_ID);
    }

    public Map<String, Object> getData() {
        return mData;
    }

    @Override
    public String toString() {
        // Stays null if the map cannot be turned back into JSON, so toString can return null.
        String jsonString = null;

        try {
            jsonString = JsonUtil.toJSONString(mData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonString;
    }
}
