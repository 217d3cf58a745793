package com.pridalio.android.gamebase.base.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.pridalio.android.gamebase.base.GamebaseException;

import java.util.Map;

/**
 * Authentication provider interface.
 */
public interface AuthProvider {

    /**
     * Callback on login result.
     */
    public static interface LoginCallback {
        /**
         * Called if user has successfully login.
         *
         * @param credential credential for gamebase connection.
         * @param profile profile information of provider.
         */
        void onSuccess(AuthProviderCredential credential, AuthProviderProfile profile);

        /**
         * Called if user has canceled login.
         */
        void onCancel();

        /**
         * Called if login has failed by error.
         *
         * @param exception Error exception.
         */
        void onError(GamebaseException exception);
    }

    /**
     * Provider Name - for PAYCO
     */
    public static final String PAYCO = "payco";

    /**
     * Provider Name - for FACEBOOK
     */
    public static final String FACEBOOK = "facebook";

    /**
     * Provider Name - for GOOGLE
     */
    public static final String GOOGLE = "google";

    /**
     * Provider Name - for GUEST
     */
    public static final String GUEST = "guest";

    /**
     * Initialize authentication provider.
     *
     * @param context     Context. using for initialize.
     * @param config      Configuration for provider
     */
    void initialize(Context context, AuthProviderConfiguration config);

    /**
     * Return name of provider.
     *
     * @return provider name.
     */
    String getProviderName();

    /**
     * Login to server.
     *
     * @param activity Context. using for login.
     * @param extraParams  Parameter for login
     * @param callback     LoginCallback. if login process done, will be dispatched.
     */
    void login(Activity activity, Map<String, Object> extraParams, @Nullable LoginCallback callback);

    /**
     * Logout from server.
     */
    void logout();

    /**
     * Withdraw from server.
     */
    void withdraw();

    /**
     * Get Access Token.
     * Must call right after Login.
     *
     * @return Access Token on success, otherwise null.
     */
    String getAccessToken();

    /**
     * Get User Id.
     * Must call right after Login.
     *
     * @return User Id on success, otherwise null.
     */
    String getUserId();

    /**
     * Get Provider Profile.
     * Must call right after Login.
     *
     * @return Provider Profile on success, otherwise null.
     *
     */
    AuthProviderProfile getProfile();

    /**
     * Handle activity result.
     * Implement this method only if there is code related to onActivityResult.
     *
     * @param requestCode request code.
     * @param resultCode result code.
     * @param data intent data.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
