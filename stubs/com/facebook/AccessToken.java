/*
 * Stand-in for Facebook SDK's com.facebook.AccessToken (a sign-in service; not rebuilt): the token
 * and user id of the current login, set by login.LoginManager and cleared by its logOut.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public class AccessToken {

    private static AccessToken sCurrentAccessToken;

    private final String mToken;
    private final String mUserId;

    public AccessToken(String token, String userId) {
        mToken = token;
        mUserId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        sCurrentAccessToken = accessToken;
    }

    /**
     * The stand-in's tokens do not expire: the current one is handed back, on the main thread.
     */
    public static void refreshCurrentAccessTokenAsync(final AccessTokenRefreshCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sCurrentAccessToken != null) {
                callback.OnTokenRefreshed(sCurrentAccessToken);
            } else {
                callback.OnTokenRefreshFailed(new FacebookException("No current access token."));
            }
        });
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }

    public interface AccessTokenRefreshCallback {
        void OnTokenRefreshed(AccessToken accessToken);

        void OnTokenRefreshFailed(FacebookException exception);
    }
}
