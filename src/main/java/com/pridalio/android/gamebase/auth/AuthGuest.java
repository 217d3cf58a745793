/*
 * Implements the built-in guest provider, which needs no UI, external SDK or network step.
 * initialize reads a guest UUID from the configuration extras, and login turns it into a
 * credential and reports success at once. initialize must run first, since login builds the token
 * from the stored UUID. logout and withdraw only clear the stored credential.
 */
package com.pridalio.android.gamebase.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.pridalio.android.gamebase.base.Validate;
import com.pridalio.android.gamebase.base.auth.AuthProvider;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredential;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;

import java.util.Map;

public class AuthGuest implements AuthProvider {
    private String mGuestUUID;
    private AuthProviderCredential mCredential;

    @Override
    public void initialize(Context applicationContext, AuthProviderConfiguration configuration) {
        // AuthProviderManager.initialize puts the "guest_uuid" extra into every configuration,
        // reading it from the system info.
        mGuestUUID = (String) configuration.getExtra("guest_uuid");
        Validate.notNullOrEmpty(mGuestUUID, "mGuestUUID");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // guest does not need result.
    }

    @Override
    public String getProviderName() {
        return "guest";
    }

    @Override
    public void login(Activity activity, Map<String, Object> optionalData, @Nullable final AuthProvider.LoginCallback callback) {
        // The token is the fixed prefix followed by the UUID; for example, UUID "abc" gives
        // "GAMEBASEabc".
        String accessToken = "GAMEBASE" + mGuestUUID;
        mCredential = new AuthProviderCredential(getProviderName(), accessToken, null);
        if (null != callback) {
            // The callback runs synchronously, before login returns, and the profile argument is
            // always null.
            callback.onSuccess(mCredential, null);
        }
    }

    @Override
    public void logout() {
        mCredential = null;
    }

    @Override
    public void withdraw() {
        logout();
    }

    @Override
    public String getUserId() {
        return null;
    }

    @Override
    public String getAccessToken() {
        return null;
    }

    @Override
    public AuthProviderProfile getProfile() {
        return null;
    }
}
