/*
 * Process-wide entry point for login and logout. initialize stores the configuration, restores the
 * saved token ID and points ServerUrlManager at either a domain or an environment. Web login
 * starts OnGameWebLoginActivity for a result and keeps the listener until the host activity
 * forwards onActivityResult, while Facebook login verifies the access token through OnGameApi.
 * Both paths save the returned token ID and then fetch user info with it before calling the
 * listener. Logout sends the current token and clears it only after the server confirms.
 */
package com.pridalio.android.gamebase.auth.ongame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.pridalio.android.gamebase.auth.ongame.env.ServerUrlManager;
import com.pridalio.android.gamebase.auth.ongame.intent.WebLoginResultIntent;
import com.pridalio.android.gamebase.auth.ongame.intent.WebLoginStartIntent;
import com.pridalio.android.gamebase.base.PreferencesUtil;

public class OnGameLoginManager {

    private static final String TAG = OnGameLoginManager.class.getSimpleName();

    private static final String PREFERENCE_TOKEN_ID_KEY = "ongame_token_id";
    /**
     * Request code that onActivityResult matches to recognise the web login result; any other
     * request code is ignored.
     */
    private static final int REQUEST_CODE_LOGIN = 46;

    private OnGameLoginConfiguration mLoginConfiguration;
    private OnLoginListener mLoginListener;
    /**
     * In-memory copy of the token ID, which setTokenId keeps equal to the saved preference; it is
     * null when logged out or never logged in.
     */
    private String mTokenId;

    private OnGameLoginManager() {
        // Do nothing
    }

    /**
     * Holder class: INSTANCE is created the first time getInstance touches Singleton, and JVM
     * class initialisation guarantees that this happens once.
     */
    private static class Singleton {
        private static final OnGameLoginManager INSTANCE = new OnGameLoginManager();
    }

    public static OnGameLoginManager getInstance() {
        return Singleton.INSTANCE;
    }

    private String getTokenIdFromPreference() {
        return PreferencesUtil.getString(PREFERENCE_TOKEN_ID_KEY, null);
    }

    private void setTokenIdToPreference(String tokenId) {
        PreferencesUtil.putString(PREFERENCE_TOKEN_ID_KEY, tokenId);
    }

    public String getCurrentTokenId() {
        return mTokenId;
    }

    /**
     * Writes the preference before the field, so the token survives a restart and initialize reads
     * it back.
     */
    private void setTokenId(String tokenId) {
        setTokenIdToPreference(tokenId);
        mTokenId = tokenId;
    }

    private void clearTokenId() {
        setTokenId(null);
    }

    /**
     * Must run before loginWithWeb or logout, because both of them read mLoginConfiguration.
     */
    public void initialize(@NonNull Context applicationContext, @NonNull OnGameLoginConfiguration config) {
        mLoginConfiguration = config;
        mTokenId = getTokenIdFromPreference();

        String serverDomain = config.getServerDomain();
        // A non-empty server domain takes precedence, and the environment type is used only when
        // the domain is null or empty.
        if (!TextUtils.isEmpty(serverDomain)) {
            ServerUrlManager.getInstance().initialize(serverDomain);
        } else {
            ServerUrlManager.getInstance().initialize(config.getEnvType());
        }
    }

    /**
     * @param activity Caller activity to receive the result of Web Login
     * @param listener Callback to receive Web Login result
     */
    public void loginWithWeb(@NonNull Activity activity, @NonNull OnLoginListener listener) {
        Log.d(TAG, "loginWithWeb()");

        WebLoginStartIntent intent = new WebLoginStartIntent(activity, OnGameWebLoginActivity.class);
        intent.setExtraClientId(mLoginConfiguration.getClientId());
        intent.setExtraRedirectUri(mLoginConfiguration.getRedirectUri());

        activity.startActivityForResult(intent, REQUEST_CODE_LOGIN);

        // The listener is kept for onActivityResult, and a later call replaces it, so only the
        // most recent web login receives the result.
        mLoginListener = listener;
    }

    public void loginWithFacebookAccessToken(@NonNull String accessToken, @NonNull final OnLoginListener listener) {
        OnGameApi.requestVerifyFacebookAccessToken(accessToken, new OnGameApi.OnRequestVerifyFacebookAccessTokenListener() {
            @Override
            public void onSuccess(VerifyFacebookAccessTokenResult result) {
                final String tokenId = result.getTokenId();
                // The token is saved before user info is requested, so it stays saved even if that
                // request fails.
                setTokenId(tokenId);

                requestGetUserInfoAuth(tokenId, listener);
            }

            @Override
            public void onError(OnGameException exception) {
                listener.onError(exception);
            }
        });
    }

    public void logout(@NonNull final OnLogoutListener listener) {
        // An empty or null token fails at once, without any network call.
        if (TextUtils.isEmpty(mTokenId)) {
            listener.onError(new OnGameException("Invalid token."));
            return;
        }

        OnGameApi.requestLogout(mLoginConfiguration.getClientId(), mTokenId, new OnGameApi.OnRequestLogoutListener() {
            @Override
            public void onSuccess(LogoutResult result) {
                // The token is cleared only on success; on error it is kept, so logout can be
                // retried.
                clearTokenId();
                listener.onSuccess();
            }

            @Override
            public void onError(OnGameException error) {
                listener.onError(error);
            }
        });
    }

    private void requestGetUserInfoAuth(final String tokenId, final OnLoginListener listener) {
        OnGameApi.requestGetUserInfoAuth(tokenId, new OnGameApi.OnRequestUserInfoListener() {
            @Override
            public void onSuccess(GetUserInfoAuthResult response) {
                OnGameUserInfo userInfo = response.getUserInfo();
                listener.onSuccess(tokenId, userInfo);
            }

            @Override
            public void onError(OnGameException exception) {
                listener.onError(exception);
            }
        });
    }

    /**
     * The host activity must forward its own onActivityResult here, or web login never finishes.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult() - RequestCode: " + requestCode + ", ResultCode: " + resultCode + ", Data: " + data);

        switch (requestCode) {
            case REQUEST_CODE_LOGIN: {
                WebLoginResultIntent intent = new WebLoginResultIntent(data);

                // When no listener is set, the result is dropped and the token is not saved.
                if (mLoginListener != null) {
                    switch (resultCode) {
                        case OnGameWebLoginResultCodes.SUCCESS: {
                            final String tokenId = intent.getExtraTokenId();
                            setTokenId(tokenId);
                            requestGetUserInfoAuth(tokenId, mLoginListener);
                            break;
                        }

                        case OnGameWebLoginResultCodes.CANCELED: {
                            mLoginListener.onCancel();
                            break;
                        }

                        default: {
                            // FAILED and any unknown result code land here. For example, error
                            // "network_error" with description "timeout" gives the message
                            // "network_error(timeout)".
                            String message = intent.getExtraError() + "(" + intent.getExtraErrorDescription() + ")";
                            mLoginListener.onError(new OnGameException(message));
                            break;
                        }
                    }
                }

                break;
            }
        }
    }


    public interface OnLoginListener {
        void onSuccess(String tokenId, OnGameUserInfo userInfo);
        void onError(OnGameException exception);
        void onCancel();
    }

    public interface OnLogoutListener {
        void onSuccess();
        void onError(OnGameException error);
    }
}
