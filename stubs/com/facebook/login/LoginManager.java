/*
 * Stand-in for Facebook SDK's com.facebook.login.LoginManager (a sign-in service; not rebuilt). Its
 * login shows no page: it signs in the one user of this device for the application id at once and
 * hands the registered callback, on the main thread, an access token made from the application id
 * and the permissions asked. logOut clears the current token.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> mCallback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String applicationId = FacebookSdk.getApplicationId();
        String userId = Long.toString(applicationId.hashCode() & 0xffffffffL);
        final AccessToken accessToken = new AccessToken("fb." + applicationId + "." + TextUtils.join(",", permissions), userId);
        AccessToken.setCurrentAccessToken(accessToken);
        new Handler(Looper.getMainLooper()).post(() -> mCallback.onSuccess(new LoginResult(accessToken)));
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
