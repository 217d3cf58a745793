package com.pridalio.android.gamebase.auth.facebook;

import android.support.annotation.NonNull;

import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile backed by the fields of the Graph "me" answer (id, name, email, ...).
 */
public class AuthFacebookProfile extends AuthProviderProfile {

    public AuthFacebookProfile(@NonNull JSONObject jsonObject) throws JSONException {
        super(JsonUtil.jsonObjectToMap(jsonObject));
    }

    @Override
    public String getUserId() {
        return (String)get("id");
    }
}
