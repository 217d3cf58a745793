/*
 * Builds one authentication request per operation (IdP login, token login, adding or removing an
 * account mapping, logout and withdraw) and hands it to the shared GamebaseWebSocket instance
 * together with the caller's callback. Every method is static and follows the same order: log the
 * call, validate its arguments, construct the matching WebSocketRequest subclass, then call
 * request. No state is kept here. The callback, which may be null, is passed through unchanged, so
 * any handling of the response happens in the socket layer and in the caller's callback.
 */
package com.pridalio.android.gamebase.auth;

import android.support.annotation.Nullable;

import com.pridalio.android.gamebase.GamebaseWebSocket;
import com.pridalio.android.gamebase.auth.request.AddMappingRequest;
import com.pridalio.android.gamebase.auth.request.IdpLoginRequest;
import com.pridalio.android.gamebase.auth.request.LogoutRequest;
import com.pridalio.android.gamebase.auth.request.RemoveMappingRequest;
import com.pridalio.android.gamebase.auth.request.TokenLoginRequest;
import com.pridalio.android.gamebase.auth.request.WithdrawRequest;
import com.pridalio.android.gamebase.base.Validate;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredential;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.websocket.WebSocketRequest;
import com.pridalio.android.gamebase.websocket.WebSocketRequestCallback;

public class AuthClient {
    private static final String TAG = AuthClient.class.getSimpleName();

    public static void requestIdpLogin(
            AuthProviderConfiguration providerConfiguration,
            AuthProviderCredential providerCredential,
            @Nullable final WebSocketRequestCallback callback) {
        Logger.d(TAG, "requestIdpLogin()");
        // Both provider objects are required because IdpLoginRequest is built from them; only null
        // is checked here, not what they contain.
        Validate.notNull(providerConfiguration, "providerConfiguration");
        Validate.notNull(providerCredential, "providerCredential");

        WebSocketRequest request = new IdpLoginRequest(providerConfiguration, providerCredential);
        GamebaseWebSocket.getInstance().request(request, callback);
    }

    public static void requestTokenLogin(
            String providerName, String accessToken,
            @Nullable final WebSocketRequestCallback callback) {
        Logger.d(TAG, "requestTokenLogin()");
        // notNullOrEmpty treats an empty string the same as null, so a blank provider name or
        // token is caught before any request object exists.
        Validate.notNullOrEmpty(providerName, "providerName");
        Validate.notNullOrEmpty(accessToken, "accessToken");

        WebSocketRequest request = new TokenLoginRequest(providerName, accessToken);
        GamebaseWebSocket.getInstance().request(request, callback);
    }

    public static void requestAddMapping(
            String userId, String accessToken, boolean isForcing,
            AuthProviderConfiguration providerConfiguration,
            AuthProviderCredential providerCredential,
            @Nullable final WebSocketRequestCallback callback) {
        Logger.d(TAG, "requestAddMapping()");
        // Only userId and the two provider objects are validated; accessToken and the isForcing
        // flag go into AddMappingRequest exactly as given.
        Validate.notNullOrEmpty(userId, "userId");
        Validate.notNull(providerConfiguration, "providerConfiguration");
        Validate.notNull(providerCredential, "providerCredential");

        WebSocketRequest request = new AddMappingRequest(
                userId, accessToken, isForcing, providerConfiguration, providerCredential);
        GamebaseWebSocket.getInstance().request(request, callback);
    }

    public static void requestRemoveMapping(
            String providerName, String userId, String accessToken,
            @Nullable final WebSocketRequestCallback callback) {
        Logger.d(TAG, "requestRemoveMapping()");
        // All three identifiers must be non-empty before RemoveMappingRequest is built.
        Validate.notNullOrEmpty(providerName, "providerName");
        Validate.notNullOrEmpty(userId, "userId");
        Validate.notNullOrEmpty(accessToken, "accessToken");

        WebSocketRequest request = new RemoveMappingRequest(providerName, userId, accessToken);
        GamebaseWebSocket.getInstance().request(request, callback);
    }

    public static void requestLogout(
            String userId, String accessToken,
            @Nullable final WebSocketRequestCallback callback) {
        Logger.d(TAG, "requestLogout()");
        Validate.notNullOrEmpty(userId, "userId");
        Validate.notNullOrEmpty(accessToken, "accessToken");

        WebSocketRequest request = new LogoutRequest(userId, accessToken);
        GamebaseWebSocket.getInstance().request(request, callback);
    }

    public static void requestWithdraw(
            String userId, String accessToken,
            @Nullable final WebSocketRequestCallback callback) {
        Logger.d(TAG, "requestWithdraw()");
        // Unlike requestLogout, this validates only userId, so the WithdrawRequest may be built
        // with a null or empty token.
        Validate.notNullOrEmpty(userId, "userId");
        // Note: accessToken can be null.

        WebSocketRequest request = new WithdrawRequest(userId, accessToken);
        GamebaseWebSocket.getInstance().request(request, callback);
    }
}
