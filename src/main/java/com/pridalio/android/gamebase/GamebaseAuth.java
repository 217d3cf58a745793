/*
 * Keeps the signed-in game session for the SDK and runs every account operation against the server
 * over a WebSocket. These operations are login, token re-login, adding and removing provider
 * mappings, logout and withdrawal. Each public operation checks its preconditions first and
 * reports problems through the caller's callback rather than by throwing. It then chains
 * asynchronous steps whose callback objects are declared before use, so each step can refer to the
 * next. One mutable AuthToken and the last provider name are shared by all operations and mirrored
 * into preferences, so a later initialize can restore them. initialize must run before any
 * operation that reaches the provider manager.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pridalio.android.gamebase.auth.AuthClient;
import com.pridalio.android.gamebase.auth.AuthProviderManager;
import com.pridalio.android.gamebase.auth.data.AuthBanInfo;
import com.pridalio.android.gamebase.auth.data.AuthGamebaseToken;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.ui.AuthSystemPopup;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.GamebaseServerError;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.Validate;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredential;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.constant.AuthAPIID;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;
import com.pridalio.android.gamebase.websocket.WebSocket;
import com.pridalio.android.gamebase.websocket.WebSocketRequestCallback;
import com.pridalio.android.gamebase.websocket.WebSocketResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide holder of login state, reached only through getInstance, since the constructor is
 * private.
 */
final class GamebaseAuth {
    /**
     * Log tag; DOMAIN below is the error domain attached to every GamebaseException created here.
     */
    private static final String TAG = GamebaseAuth.class.getSimpleName();
    private static final String DOMAIN = GamebaseAuth.class.getCanonicalName();

    /**
     * Marked non-null but only assigned in initialize, so it is null until then; onActivityResult
     * is the one method here that checks for that.
     */
    @NonNull
    private AuthProviderManager mAuthProviderManager;
    /**
     * Current session token, replaced as a whole by setAuthToken; addMapping and removeMapping
     * only swap its mapping list in place.
     */
    @NonNull
    private AuthToken mAuthToken;

    /**
     * In-memory copy of the "auth_last_logged_in_provider" preference; only
     * setLastLoggedInProvider changes it, so logout and withdraw leave it in place.
     */
    private String mLastLoggedInProvider;
    /**
     * When true, a banned-member response shows a popup and delays the caller's callback until the
     * popup closes.
     */
    private boolean mEnableBanPopup;

    /**
     * Private so the Singleton holder below is the only creator.
     */
    private GamebaseAuth() {
    }

    /**
     * The holder-class idiom creates the instance when Singleton is first loaded, on the first
     * call here, and class-loading rules make that creation happen once.
     */
    public static GamebaseAuth getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Builds a fresh provider manager and restores the persisted session each time it is called,
     * replacing any token already held in memory.
     */
    public void initialize(@NonNull Context applicationContext, boolean isSandbox, boolean enableBanPopup) {
        mAuthProviderManager = new AuthProviderManager();
        // Provider configuration comes from the launching data, so launching info has to be
        // available before this call.
        mAuthProviderManager.initialize(applicationContext, GamebaseLaunching.getInstance().getIdpInfo(), isSandbox);
        mAuthToken = new AuthToken();
        // Only the persisted game token is restored into a new AuthToken; loadGamebaseToken
        // returns an empty token when nothing was saved, so the field is never null after this.
        mAuthToken.setGamebaseToken(loadGamebaseToken());
        // May be null when no login has ever succeeded, which makes loginForLastLoggedIn fail with
        // the invalid-last-IdP error.
        mLastLoggedInProvider = loadLastLoggedInProviderName();
        mEnableBanPopup = enableBanPopup;
    }

    /**
     * A user counts as logged in exactly when the current token has a non-empty user id, so
     * clearAuthToken, which installs a fresh AuthToken, is what ends a session for these checks.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(getAuthToken().getUserId());
    }

    /**
     * Set only inside showBanPopup and never cleared here, so it keeps the most recent ban details
     * after the popup closes.
     */
    private AuthBanInfo mAuthBanInfo;
    /**
     * Created with the object, so onActivityResult can forward to it even before initialize.
     */
    private AuthSystemPopup mSystemPopup = new AuthSystemPopup();

    /**
     * Returns the ban details from the last ban popup, or null if no ban popup has been shown
     * since this object was created.
     */
    public AuthBanInfo getAuthBanInfo() {
        Logger.d(TAG, "getAuthBanInfo()");

        AuthBanInfo authBanInfo = mAuthBanInfo;

        if (mAuthBanInfo == null) {
            Logger.w(TAG, "mAuthBanInfo == null");
            authBanInfo = null;
        } else {
            Logger.v(TAG, "BanInfo : " + mAuthBanInfo.toString());
        }

        return authBanInfo;
    }

    /**
     * Stores the ban details, adds support contact data from launching info, and shows the popup.
     * The error and callback are held by the close listener, so the caller hears about the ban
     * only when the user dismisses the popup.
     */
    private void showBanPopup(@NonNull final Activity activity, @NonNull AuthToken authToken, @Nullable final GamebaseException error, @Nullable final GamebaseDataCallback<AuthToken> callback) {
        try {
            // authToken is the token parsed from the failed login response and can be null if
            // parsing failed; the catch below then substitutes an empty AuthBanInfo so the popup
            // can still be shown.
            mAuthBanInfo = authToken.getBanInfo();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "AuthBanInfo is null");
            mAuthBanInfo = new AuthBanInfo();
        }

        // Customer-support info and URL come from launching data, not from the server's ban
        // response, and overwrite whatever the ban info held in those fields.
        mAuthBanInfo.csInfo = GamebaseLaunching.getInstance().getLaunchingInfo().getCsInfo();
        mAuthBanInfo.csUrl = GamebaseLaunching.getInstance().getLaunchingInfo().getCsUrl();

        // getAuthBanInfo returns the mAuthBanInfo just assigned above, so it is non-null here.
        mSystemPopup.showBanPopup(activity, getAuthBanInfo(),
                new AuthSystemPopup.OnCloseListener() {
                    @Override
                    public void onClose() {
                        if (callback != null) {
                            // The token is deliberately not passed on; the caller gets only the
                            // ban error, which carries the result code from newErrorByResponse.
                            callback.onCallback(null, error);
                        }
                    }
                });
    }

    /**
     * Re-authenticates with the stored access token and last provider name without opening any
     * provider UI. Unlike login, it reads the cached launching status instead of requesting a
     * fresh one, so launching status must already have been fetched.
     */
    public void loginForLastLoggedIn(@NonNull final Activity activity, @Nullable final GamebaseDataCallback<AuthToken> callback) {
        Logger.d(TAG, "loginForLastLoggedIn()");

        if (!GamebaseCore.getInstance().isInitialized()) {
            Logger.e(TAG, "The Gamebase SDK must be initialized before calling loginForLastLoggedIn");
            if (callback != null) {
                callback.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.NOT_INITIALIZED));
            }
            return;
        }

        //
        // Check if launching status is playable
        //
        LaunchingStatus launchingStatus = GamebaseLaunching.getInstance().getLaunchingStatus();
        // If no launching status is cached yet, this validation fails before any callback is made.
        Validate.notNull(launchingStatus, "status");
        // Example: a maintenance status is not playable, so the callback gets AUTH_NOT_PLAYABLE
        // and the launching code and message travel as the cause.
        if (!launchingStatus.isPlayable()) {
            // If launching status is not playable, it handle using error code.
            GamebaseException launchingException = new GamebaseException(DOMAIN, launchingStatus.getCode(), launchingStatus.getMessage());
            if (callback != null) {
                callback.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.AUTH_NOT_PLAYABLE, launchingException));
            }
            return;
        }

        // Both values come from memory as initialize restored them or as the last successful login
        // left them; either one can be empty after a fresh install or logout.
        final String providerName = getLastLoggedInProvider();
        String accessToken = getAuthToken().getAccessToken();
        Logger.i(TAG, "providerName: " + providerName);

        // A missing provider is checked before a missing token, so when both are absent the caller
        // sees the invalid-last-IdP error.
        if (TextUtils.isEmpty(providerName)) {
            if (callback != null) {
                callback.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.AUTH_TOKEN_LOGIN_INVALID_LAST_LOGGED_IN_IDP));
            }
            return;
        }

        if (TextUtils.isEmpty(accessToken)) {
            if (callback != null) {
                callback.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO));
            }
            return;
        }

        //
        // Request tokenLogin
        //
        WebSocketRequestCallback requestTokenLoginCallback = new WebSocketRequestCallback() {
            @Override
            public void onCompleted(@NonNull WebSocket webSocket, @Nullable WebSocketResponse webSocketResponse, @Nullable GamebaseException exception) {
                // The body is parsed before the error check, so a failed response can still yield
                // a token, for example one carrying ban info. A null response throws inside the
                // try, is only logged, and leaves authToken null.
                AuthToken authToken = null;
                try {
                    authToken = ValueObject.fromJson(webSocketResponse.getResponseData(), AuthToken.class);
                } catch (Exception e) {
                    Logger.v(TAG, e.getMessage());
                }

                // A transport-level exception skips all state changes and is passed to the
                // callback as it came in.
                if (exception == null) {
                    Validate.notNull(webSocketResponse, "response");

                    if (webSocketResponse.isSuccess()) {
                        Logger.d(TAG, "Request tokenLogin successful");
                        Logger.i(TAG, "authToken: " + authToken.toString());
                        // Replaces and persists the session, then starts the heartbeat; the last
                        // provider name is not rewritten because it is the one just used.
                        setAuthToken(authToken);
                        GamebaseHeartbeat.getInstance().start();

                    } else {
                        Logger.v(TAG, "Request tokenLogin failed (" + webSocketResponse.getResponseData() + ")");
                        // A server-side failure turns the result code into an exception and wipes
                        // the session. It also signs out of the provider, so the next attempt
                        // starts from an empty login state.
                        exception = newErrorByResponse(DOMAIN, AuthAPIID.TOKEN_LOGIN, webSocketResponse);
                        clearAuthToken();
                        mAuthProviderManager.logout(providerName);

                        // Only the banned-member code has special handling; every other code falls
                        // through to the normal callback with the parsed token and the error.
                        switch (exception.getCode()) {
                            case GamebaseError.AUTH_BANNED_MEMBER:
                                if (mEnableBanPopup) {
                                    // Returning here skips the callback below; showBanPopup calls
                                    // it when the popup closes.
                                    showBanPopup(activity, authToken, exception, callback);
                                    return;
                                }
                                break;
                        }
                    }
                }

                // On success the exception is null and the token is the new session; on failure
                // the caller may still receive a partially parsed token alongside the error.
                if (callback != null) {
                    callback.onCallback(authToken, exception);
                }
            }
        };
        // Only this call sends the request; the callback object above runs when the server
        // answers.
        AuthClient.requestTokenLogin(providerName, accessToken, requestTokenLoginCallback);
    }

    /**
     * Full login in three asynchronous steps, declared in reverse so each callback can reference
     * the next. First a fresh launching status is requested, then the provider SDK login runs,
     * then the provider credential is exchanged with the server for a game token. Any failing step
     * ends the chain and reports through the callback.
     */
    public void login(@NonNull final Activity activity, final String providerName, @Nullable final Map<String, Object> additionalProviderInfo, @Nullable final GamebaseDataCallback<AuthToken> callback) {
        Logger.d(TAG, "login(" + providerName + ")");

        if (!GamebaseCore.getInstance().isInitialized()) {
            Logger.e(TAG, "The Gamebase SDK must be initialized before calling login");
            if (callback != null) {
                callback.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.NOT_INITIALIZED));
            }
            return;
        }

        //
        // Check if user is already logged in
        //
        if (isLogin()) {
            // An existing session blocks a new login; the caller must log out first. The same
            // error code as a failed IdP login is used, with an explanatory message appended.
            if (callback != null) {
                callback.onCallback(null, GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.AUTH_IDP_LOGIN_FAILED, "You are already logged in."));
            }
            return;
        }

        //
        // Check if provider configuration is valid
        //
        final AuthProviderConfiguration providerConfiguration = mAuthProviderManager.getAuthProviderConfiguration(providerName);
        // An unknown or unconfigured provider name is rejected before any network work; the name
        // is appended to the error message.
        if (providerConfiguration == null) {
            Logger.d(TAG, "Invalid provider configuration");
            if (callback != null) {
                callback.onCallback(null, GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.AUTH_IDP_LOGIN_INVALID_IDP_INFO, providerName));
            }
            return;
        }

        //--------------------------------------------------------------------------------------------------------------------------------
        // 3. Request idpLogin
        //--------------------------------------------------------------------------------------------------------------------------------
        final WebSocketRequestCallback idpLoginCallback = new WebSocketRequestCallback() {
            @Override
            public void onCompleted(@NonNull WebSocket webSocket, @Nullable WebSocketResponse webSocketResponse, @Nullable GamebaseException exception) {
                // Same response handling as the token login above, except that on success the
                // provider name is recorded as the last one used.
                AuthToken authToken = null;
                try {
                    authToken = ValueObject.fromJson(webSocketResponse.getResponseData(), AuthToken.class);
                } catch (Exception e) {
                    Logger.v(TAG, e.getMessage());
                }

                if (exception == null) {
                    Validate.notNull(webSocketResponse, "response");

                    if (webSocketResponse.isSuccess()) {
                        Logger.d(TAG, "Request idpLogin successful");
                        Logger.i(TAG, "authToken: " + authToken.toString());
                        // The provider name is persisted before the token, so both preferences are
                        // written once the callback proceeds; loginForLastLoggedIn later depends
                        // on both.
                        setLastLoggedInProvider(providerName);
                        setAuthToken(authToken);
                        GamebaseHeartbeat.getInstance().start();

                    } else {
                        Logger.v(TAG, "Request idpLogin failed (" + webSocketResponse.getResponseData() + ")");
                        // Wipes the session and signs out of the provider that just succeeded
                        // locally, so a server rejection does not leave a half-logged-in provider.
                        exception = newErrorByResponse(DOMAIN, AuthAPIID.IDP_LOGIN, webSocketResponse);
                        clearAuthToken();
                        mAuthProviderManager.logout(providerName);

                        switch (exception.getCode()) {
                            case GamebaseError.AUTH_BANNED_MEMBER:
                                if (mEnableBanPopup) {
                                    showBanPopup(activity, authToken, exception, callback);
                                    return;
                                }
                                break;
                        }
                    }
                }

                if (callback != null) {
                    callback.onCallback(authToken, exception);
                }
            }
        };

        //--------------------------------------------------------------------------------------------------------------------------------
        // 2. Provider login
        //--------------------------------------------------------------------------------------------------------------------------------
        final GamebaseDataCallback<AuthProviderCredential> providerLoginCallback = new GamebaseDataCallback<AuthProviderCredential>() {
            @Override
            public void onCallback(AuthProviderCredential credential, GamebaseException exception) {
                // A credential arrives only when the provider SDK login succeeded; its error,
                // including user cancellation if the provider reports it that way, is passed
                // straight to the caller.
                if (exception == null) {
                    Logger.d(TAG, "Login to provider successful");
                    // Step 3 starts here; the configuration resolved before the chain started is
                    // reused rather than looked up again.
                    AuthClient.requestIdpLogin(providerConfiguration, credential, idpLoginCallback);

                } else {
                    Logger.d(TAG, "Login to provider fail");
                    if (callback != null) {
                        callback.onCallback(null, exception);
                    }
                }
            }
        };

        //--------------------------------------------------------------------------------------------------------------------------------
        // 1. Request launching status
        //--------------------------------------------------------------------------------------------------------------------------------
        final GamebaseDataCallback<LaunchingStatus> launchingStatusCallback = new GamebaseDataCallback<LaunchingStatus>() {
            @Override
            public void onCallback(LaunchingStatus status, GamebaseException exception) {
                // A failed status request ends the chain with that request's own error, not
                // AUTH_NOT_PLAYABLE.
                if (exception != null) {
                    // If failed to request, it handle using error.
                    if (callback != null) {
                        callback.onCallback(null, exception);
                    }
                    return;
                }

                Validate.notNull(status, "status");

                // If success to request, it check launching status playable.
                if (status.isPlayable()) {
                    // Only a playable status opens the provider login; no UI appears while the
                    // game is not playable.
                    mAuthProviderManager.login(activity, providerName, additionalProviderInfo, providerLoginCallback);
                    return;
                }

                // If launching status is not playable, it handle using error code.
                GamebaseException launchingException = new GamebaseException(DOMAIN, status.getCode(), status.getMessage());
                if (callback != null) {
                    callback.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.AUTH_NOT_PLAYABLE, launchingException));
                }
            }
        };
        // Whether this hits the network depends on requestGetLaunchingStatusIfNeedUpdate; either
        // way the chain continues only from its callback.
        GamebaseLaunching.getInstance().requestGetLaunchingStatusIfNeedUpdate(launchingStatusCallback);
    }

    /**
     * Login with a credential the caller already holds. The provider SDK step is skipped and,
     * after a playable launching status, the credential goes straight to the server. Success and
     * failure handling match the provider-name login.
     */
    public void login(@NonNull final Activity activity, @NonNull final AuthProviderCredential providerCredential, @Nullable final GamebaseDataCallback<AuthToken> callback) {
        // The provider name is taken from the credential, so it decides both the configuration
        // lookup and the name stored as last logged in.
        final String providerName = providerCredential.getProviderName();
        Logger.d(TAG, "login(" + providerName + ")");

        // The same initialized, not-logged-in and known-provider checks as the other login run
        // before any request.
        if (!GamebaseCore.getInstance().isInitialized()) {
            Logger.e(TAG, "The Gamebase SDK must be initialized before calling loginForLastLoggedIn");
            if (callback != null) {
                callback.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.NOT_INITIALIZED));
            }
            return;
        }

        //
        // Check if user is already logged in
        //
        if (isLogin()) {
            if (callback != null) {
                callback.onCallback(null, GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.AUTH_IDP_LOGIN_FAILED, "You are already logged in."));
            }
            return;
        }

        //
        // Check if provider configuration is valid
        //
        final AuthProviderConfiguration providerConfiguration = mAuthProviderManager.getAuthProviderConfiguration(providerName);
        if (providerConfiguration == null) {
            Logger.d(TAG, "Invalid provider configuration");
            if (callback != null) {
                callback.onCallback(null, GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.AUTH_IDP_LOGIN_INVALID_IDP_INFO, providerName));
            }
            return;
        }

        //--------------------------------------------------------------------------------------------------------------------------------
        // 2. Request idpLogin
        //--------------------------------------------------------------------------------------------------------------------------------
        final WebSocketRequestCallback idpLoginCallback = new WebSocketRequestCallback() {
            @Override
            public void onCompleted(@NonNull WebSocket webSocket, @Nullable WebSocketResponse webSocketResponse, @Nullable GamebaseException exception) {
                // On success this overload also records the provider as last logged in, so
                // loginForLastLoggedIn can later use a session begun from an external credential.
                AuthToken authToken = null;
                try {
                    authToken = ValueObject.fromJson(webSocketResponse.getResponseData(), AuthToken.class);
                } catch (Exception e) {
                    Logger.v(TAG, e.getMessage());
                }

                if (exception == null) {
                    Validate.notNull(webSocketResponse, "response");

                    if (webSocketResponse.isSuccess()) {
                        Logger.d(TAG, "Request idpLogin successful");
                        Logger.i(TAG, "authToken: " + authToken.toString());
                        setLastLoggedInProvider(providerName);
                        setAuthToken(authToken);
                        GamebaseHeartbeat.getInstance().start();

                    } else {
                        Logger.v(TAG, "Request idpLogin failed (" + webSocketResponse.getResponseData() + ")");
                        exception = newErrorByResponse(DOMAIN, AuthAPIID.IDP_LOGIN, webSocketResponse);
                        clearAuthToken();
                        mAuthProviderManager.logout(providerName);

                        switch (exception.getCode()) {
                            case GamebaseError.AUTH_BANNED_MEMBER:
                                if (mEnableBanPopup) {
                                    showBanPopup(activity, authToken, exception, callback);
                                    return;
                                }
                                break;
                        }
                    }
                }

                if (callback != null) {
                    callback.onCallback(authToken, exception);
                }
            }
        };

        //--------------------------------------------------------------------------------------------------------------------------------
        // 1. Request launching status
        //--------------------------------------------------------------------------------------------------------------------------------
        final GamebaseDataCallback<LaunchingStatus> launchingStatusCallback = new GamebaseDataCallback<LaunchingStatus>() {
            @Override
            public void onCallback(LaunchingStatus status, GamebaseException exception) {
                if (exception != null) {
                    // If failed to request, it handle using error.
                    if (callback != null) {
                        callback.onCallback(null, exception);
                    }
                    return;
                }

                Validate.notNull(status, "status");

                // If success to request, it check launching status playable.
                if (status.isPlayable()) {
                    // The caller's credential is sent unchanged; no provider SDK call happens on
                    // this path.
                    AuthClient.requestIdpLogin(providerConfiguration, providerCredential, idpLoginCallback);
                    return;
                }

                // If launching status is not playable, it handle using error code.
                GamebaseException launchingException = new GamebaseException(DOMAIN, status.getCode(), status.getMessage());
                if (callback != null) {
                    callback.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.AUTH_NOT_PLAYABLE, launchingException));
                }
            }
        };
        // Starts the chain; nothing above runs until the launching status callback fires.
        GamebaseLaunching.getInstance().requestGetLaunchingStatusIfNeedUpdate(launchingStatusCallback);
    }

    /**
     * Links another provider account to the logged-in user. After a playable check on the cached
     * launching status, the provider SDK login runs and the credential is sent with the current
     * user id and access token. isForcing is forwarded to the server request unchanged.
     */
    public void addMapping(@NonNull final Activity activity, final String providerName, final boolean isForcing, @Nullable final Map<String, Object> additionalProviderInfo, @Nullable final GamebaseDataCallback<AuthToken> callback) {
        Logger.d(TAG, "addMapping(" + providerName + ")");
        Logger.i(TAG, "isForceMapping: " + isForcing);

        //
        // Check if user is not logged in
        //
        if (!isLogin()) {
            // Mapping needs an existing session, so this check replaces the not-logged-in checks
            // that login uses.
            if (callback != null) {
                callback.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.NOT_LOGGED_IN));
            }
            return;
        }

        //
        // Get user id & access token
        //
        final String userId = getAuthToken().getUserId();
        final String accessToken = getAuthToken().getAccessToken();
        Logger.i(TAG, "userId: " + userId);
        // isLogin already guaranteed a non-empty user id, so this mainly guards the access token.
        Validate.notNullOrEmpty(userId, "userId");
        Validate.notNullOrEmpty(accessToken, "accessToken");

        //
        // Check if provider configuration is valid
        //
        final AuthProviderConfiguration providerConfiguration = mAuthProviderManager.getAuthProviderConfiguration(providerName);
        // The provider being added must be configured, the same rule login applies.
        if (providerConfiguration == null) {
            Logger.d(TAG, "Invalid provider configuration");
            if (callback != null) {
                callback.onCallback(null, GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.AUTH_IDP_LOGIN_INVALID_IDP_INFO, providerName));
            }
            return;
        }

        //--------------------------------------------------------------------------------------------------------------------------------
        // 3. Request addMapping
        //--------------------------------------------------------------------------------------------------------------------------------
        final WebSocketRequestCallback addMappingCallback = new WebSocketRequestCallback() {
            @Override
            public void onCompleted(@NonNull WebSocket webSocket, @Nullable WebSocketResponse webSocketResponse, @Nullable GamebaseException exception) {
                // Unlike the login callbacks, the body is parsed only on success, so the callback
                // gets a null token with any error.
                AuthToken authToken = null;
                if (exception == null) {
                    Validate.notNull(webSocketResponse, "response");

                    if (webSocketResponse.isSuccess()) {
                        Logger.d(TAG, "Request addMapping successful");
                        // The response token is used only as a source for the new mapping list;
                        // the session's user id and access token are kept, and setAuthToken is not
                        // called.
                        authToken = ValueObject.fromJson(webSocketResponse.getResponseData(), AuthToken.class);
                        Logger.i(TAG, "authToken: " + authToken.toString());

                        // Updates the mapping list read by getMappingList without replacing the
                        // session object.
                        getAuthToken().setAuthMappingList(authToken.getAuthMappingList());

                    } else {
                        Logger.v(TAG, "Request addMapping failed (" + webSocketResponse.getResponseData() + ")");
                        // Only the provider being added is signed out; the game session stays
                        // logged in after a failed mapping.
                        mAuthProviderManager.logout(providerName);
                        exception = newErrorByResponse(DOMAIN, AuthAPIID.ADD_MAPPING, webSocketResponse);
                    }
                }

                if (callback != null) {
                    callback.onCallback(authToken, exception);
                }
            }
        };

        //--------------------------------------------------------------------------------------------------------------------------------
        // 2. Provider login
        //--------------------------------------------------------------------------------------------------------------------------------
        final GamebaseDataCallback<AuthProviderCredential> providerLoginCallback = new GamebaseDataCallback<AuthProviderCredential>() {
            @Override
            public void onCallback(AuthProviderCredential credential, GamebaseException exception) {
                if (exception == null) {
                    Logger.d(TAG, "Login to provider successful");
                    // The user id and access token are those captured when addMapping was called.
                    AuthClient.requestAddMapping(userId, accessToken, isForcing, providerConfiguration, credential, addMappingCallback);

                } else {
                    Logger.d(TAG, "Login to provider fail");
                    if (callback != null) {
                        callback.onCallback(null, exception);
                    }
                }
            }
        };

        //--------------------------------------------------------------------------------------------------------------------------------
        // 1. Check if launching status is playable for login to provider
        //--------------------------------------------------------------------------------------------------------------------------------
        LaunchingStatus launchingStatus = GamebaseLaunching.getInstance().getLaunchingStatus();
        // Reads the cached status, as loginForLastLoggedIn does, instead of requesting an update
        // as login does.
        Validate.notNull(launchingStatus, "status");
        // If launching status is playable, it login to provider.
        if (launchingStatus.isPlayable()) {
            // Only a playable status starts the provider login that leads to the addMapping
            // request.
            mAuthProviderManager.login(activity, providerName, additionalProviderInfo, providerLoginCallback);
            return;
        }

        // If launching status is not playable, it handle using error code.
        GamebaseException launchingException = new GamebaseException(DOMAIN, launchingStatus.getCode(), launchingStatus.getMessage());
        if (callback != null) {
            callback.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.AUTH_NOT_PLAYABLE, launchingException));
        }
    }

    /**
     * Unlinks a provider from the logged-in user in one server request, with no launching-status
     * or provider-configuration check. The activity parameter is not used in this method.
     */
    public void removeMapping(@NonNull final Activity activity, final String providerName, @Nullable final GamebaseCallback callback) {
        Logger.d(TAG, "removeMapping(" + providerName + ")");

        //
        // Check if user is not logged in
        //
        if (!isLogin()) {
            if (callback != null) {
                callback.onCallback(GamebaseError.newError(DOMAIN, GamebaseError.NOT_LOGGED_IN));
            }
            return;
        }

        //
        // Get userId & accessToken & lastLoggedInProvider
        //
        String lastLoggedInProvider = getLastLoggedInProvider();
        String userId = getAuthToken().getUserId();
        String accessToken = getAuthToken().getAccessToken();
        // Logs the values before validation, so a missing user id or token is still visible in the
        // log.
        Logger.i(TAG, "lastLoggedInProvider: " + lastLoggedInProvider);
        Logger.i(TAG, "userId: " + userId);
        Validate.notNullOrEmpty(userId, "userId");
        Validate.notNullOrEmpty(accessToken, "accessToken");

        //--------------------------------------------------------------------------------------------------------------------------------
        // 1. Request removeMapping
        //--------------------------------------------------------------------------------------------------------------------------------
        WebSocketRequestCallback requestCallback = new WebSocketRequestCallback() {
            @Override
            public void onCompleted(@NonNull WebSocket webSocket, @Nullable WebSocketResponse webSocketResponse, @Nullable GamebaseException exception) {
                if (exception == null) {
                    Validate.notNull(webSocketResponse, "response");

                    if (webSocketResponse.isSuccess()) {
                        Logger.d(TAG, "Request removeMapping successful");
                        // The response token supplies only the new mapping list, as in addMapping.
                        AuthToken authToken = ValueObject.fromJson(webSocketResponse.getResponseData(), AuthToken.class);
                        Logger.i(TAG, "authToken: " + authToken.toString());

                        // The mapping list is replaced before the provider logout, so
                        // getMappingList reflects the removal when the callback runs.
                        getAuthToken().setAuthMappingList(authToken.getAuthMappingList());
                        // The provider is signed out only after the server confirms the unmapping;
                        // on failure the local provider session stays.
                        mAuthProviderManager.logout(providerName);

                    } else {
                        Logger.v(TAG, "Request removeMapping failed (" + webSocketResponse.getResponseData() + ")");
                        // Server failures become exceptions; transport failures pass through
                        // unchanged, and both reach the callback.
                        exception = newErrorByResponse(DOMAIN, AuthAPIID.REMOVE_MAPPING, webSocketResponse);
                    }
                }

                if (callback != null) {
                    callback.onCallback(exception);
                }
            }
        };
        // The provider name is sent as given; it is not validated against the configured providers
        // first.
        AuthClient.requestRemoveMapping(providerName, userId, accessToken, requestCallback);
    }

    /**
     * Ends the session on the server and then locally. The local cleanup runs whatever the server
     * answered, so the user is logged out even when the network request fails.
     */
    public void logout(@NonNull Activity activity, @Nullable final GamebaseCallback callback) {
        Logger.d(TAG, "logout()");

        //
        // Check if user is not logged in
        //
        if (!isLogin()) {
            if (callback != null) {
                callback.onCallback(GamebaseError.newError(DOMAIN, GamebaseError.NOT_LOGGED_IN));
            }
            return;
        }

        //
        // Get userId & accessToken
        //
        String userId = getAuthToken().getUserId();
        String accessToken = getAuthToken().getAccessToken();
        Logger.i(TAG, "userId: " + userId);
        Validate.notNullOrEmpty(userId, "userId");
        Validate.notNullOrEmpty(accessToken, "accessToken");

        //--------------------------------------------------------------------------------------------------------------------------------
        // 1. Request logout
        //--------------------------------------------------------------------------------------------------------------------------------
        WebSocketRequestCallback requestCallback = new WebSocketRequestCallback() {
            @Override
            public void onCompleted(@NonNull WebSocket webSocket, @Nullable WebSocketResponse webSocketResponse, @Nullable GamebaseException exception) {
                // A failed or unreachable logout is only logged; no error is built from the
                // response.
                if (exception == null) {
                    Validate.notNull(webSocketResponse, "response");

                    if (webSocketResponse.isSuccess()) {
                        Logger.d(TAG, "Request logout successful");
                    } else {
                        Logger.v(TAG, "Request logout failed (" + webSocketResponse.getResponseData() + ")");
                    }
                }

                // Logout and callback if success and fail
                clearAuthToken();
                // The no-argument logout is used, unlike the single-provider logouts in the login
                // and mapping paths.
                mAuthProviderManager.logout();
                GamebaseHeartbeat.getInstance().stop();

                // The callback always gets a null error, even after a transport failure or
                // rejected response, because the local logout has already happened.
                if (callback != null) {
                    callback.onCallback(null);
                }
            }
        };
        AuthClient.requestLogout(userId, accessToken, requestCallback);
    }

    /**
     * Deletes the user's account on the server and, only on success, clears local state. Unlike
     * logout, a rejected request leaves the session in place and reports an error. The activity
     * parameter is not used in this method.
     */
    public void withdraw(@NonNull Activity activity, @Nullable final GamebaseCallback callback) {
        Logger.d(TAG, "withdraw()");

        //
        // Check if user is not logged in
        //
        if (!isLogin()) {
            if (callback != null) {
                callback.onCallback(GamebaseError.newError(DOMAIN, GamebaseError.NOT_LOGGED_IN));
            }
            return;
        }

        //
        // Get userId & accessToken
        //
        String userId = getAuthToken().getUserId();
        String accessToken = getAuthToken().getAccessToken();
        Logger.i(TAG, "userId: " + userId);
        Validate.notNullOrEmpty(userId, "userId");
        Validate.notNullOrEmpty(accessToken, "accessToken");

        //--------------------------------------------------------------------------------------------------------------------------------
        // 1. Request withdraw
        //--------------------------------------------------------------------------------------------------------------------------------
        WebSocketRequestCallback requestCallback = new WebSocketRequestCallback() {
            @Override
            public void onCompleted(@NonNull WebSocket webSocket, @Nullable WebSocketResponse webSocketResponse, @Nullable GamebaseException exception) {
                if (exception == null) {
                    Validate.notNull(webSocketResponse, "response");

                    // Example: a retry after an earlier withdrawal reached the server returns
                    // MEMBER_ALREADY_WITHDRAWN, which is treated like success so the local session
                    // is still cleared.
                    if (webSocketResponse.isSuccess() || webSocketResponse.getResultCode() == GamebaseServerError.MEMBER_ALREADY_WITHDRAWN) {
                        Logger.d(TAG, "Request withdraw successful");

                        // Logout and callback if success and already withdrawn
                        clearAuthToken();
                        // Calls withdraw on the provider manager rather than logout, then stops
                        // the heartbeat that login started.
                        mAuthProviderManager.withdraw();
                        GamebaseHeartbeat.getInstance().stop();

                    } else {
                        Logger.v(TAG, "Request withdraw failed (" + webSocketResponse.getResponseData() + ")");
                        // Only server rejections other than already-withdrawn reach here; the
                        // token, provider sessions and heartbeat are untouched.
                        exception = newErrorByResponse(DOMAIN, AuthAPIID.WITHDRAW, webSocketResponse);
                    }
                }

                // The callback gets null on success or already-withdrawn, the built error on
                // rejection, and the transport error unchanged.
                if (callback != null) {
                    callback.onCallback(exception);
                }
            }
        };
        // Sends the user id and token captured before the request.
        AuthClient.requestWithdraw(userId, accessToken, requestCallback);
    }

    /**
     * Converts a server rejection into a GamebaseException for the given API id, keeping the
     * server result code and message. The transaction id goes in extras so a failure can be
     * matched to a server log entry.
     */
    private GamebaseException newErrorByResponse(String domain, String apiId, WebSocketResponse response) {
        Map<String, Object> extras = new HashMap<String, Object>();
        // The response must be non-null here; every caller has already validated it before
        // building the error.
        extras.put("transactionId", response.getTransactionId());
        return GamebaseError.newErrorByServerError(
                domain,
                apiId,
                response.getResultCode(),
                response.getResultMessage(),
                extras);
    }

    /**
     * Forwards activity results to the provider manager, which may need them after a provider
     * login screen, and to the system popup. The host activity must route its results here for
     * those flows to finish.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Guards the window before initialize, when the provider manager has not been created yet.
        if (mAuthProviderManager != null) {
            mAuthProviderManager.onActivityResult(requestCode, resultCode, data);
        }
        if (mSystemPopup != null) {
            mSystemPopup.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns null when no login has ever recorded a provider.
     */
    private static String loadLastLoggedInProviderName() {
        Logger.d(TAG, "loadLastLoggedInProviderName()");
        return PreferencesUtil.getString("auth_last_logged_in_provider", null);
    }

    /**
     * Only the game-token part of AuthToken is persisted, as JSON.
     */
    private static void saveGamebaseToken(AuthGamebaseToken gamebaseToken) {
        Logger.d(TAG, "saveGamebaseToken()");
        PreferencesUtil.putString("auth_gamebase_token", gamebaseToken.toJsonString());
    }

    /**
     * Never returns null: a missing or empty stored string gives a fresh AuthGamebaseToken instead
     * of a parse.
     */
    @NonNull
    private static AuthGamebaseToken loadGamebaseToken() {
        Logger.d(TAG, "loadGamebaseToken()");

        String gamebaseTokenString = PreferencesUtil.getString("auth_gamebase_token", null);
        AuthGamebaseToken gamebaseToken;
        // TextUtils.isEmpty covers both the null default and an empty stored string.
        if (!TextUtils.isEmpty(gamebaseTokenString)) {
            gamebaseToken = ValueObject.fromJson(gamebaseTokenString, AuthGamebaseToken.class);
        } else {
            gamebaseToken = new AuthGamebaseToken();
        }

        return gamebaseToken;
    }

    /**
     * Lazily replaces a null field with an empty token, so callers such as isLogin can read from
     * the token without null checks.
     */
    @NonNull
    private AuthToken getAuthToken() {
        if (mAuthToken == null) {
            mAuthToken = new AuthToken();
        }
        return mAuthToken;
    }

    /**
     * null means end the session: a fresh empty AuthToken is installed.
     */
    private void setAuthToken(@Nullable AuthToken authToken) {
        if (authToken != null) {
            mAuthToken = authToken;
        } else {
            mAuthToken = new AuthToken();
        }
        // Persists on every call, including clears, so after clearAuthToken the stored value is
        // the empty token's JSON and a later initialize restores the empty session instead of the
        // old one.
        saveGamebaseToken(mAuthToken.getGamebaseToken());
    }

    /**
     * Used on login failures, logout and withdrawal; it leaves the last provider name untouched.
     */
    private void clearAuthToken() {
        Logger.d(TAG, "clearAuthToken()");
        setAuthToken(null);
    }

    /**
     * Value restored by initialize or set by the last successful login; null if neither has
     * happened.
     */
    public String getLastLoggedInProvider() {
        return mLastLoggedInProvider;
    }

    /**
     * Writes the preference first and then the field, so the stored and in-memory names match once
     * this returns.
     */
    private void setLastLoggedInProvider(String providerName) {
        Logger.d(TAG, "setLastLoggedInProvider()");
        PreferencesUtil.putString("auth_last_logged_in_provider", providerName);
        mLastLoggedInProvider = providerName;
    }

    //
    // Get Gamebase Token Info
    //
    public String getUserId() {
        return getAuthToken().getUserId();
    }

    public String getAccessToken() {
        return getAuthToken().getAccessToken();
    }

    /**
     * Lists the keys of the mapping list that login, addMapping and removeMapping keep up to date.
     */
    public List<String> getMappingList() {
        return getAuthToken().getAuthMappingInfoKeyList();
    }

    //
    // Get Provider Auth Info
    //
    public String getAuthProviderUserId(final @NonNull String provider) {
        return mAuthProviderManager.getUserId(provider);
    }

    public String getAuthProviderAccessToken(final @NonNull String provider) {
        return mAuthProviderManager.getAccessToken(provider);
    }

    public AuthProviderProfile getAuthProviderProfile(final @NonNull String provider) {
        return mAuthProviderManager.getProfile(provider);
    }

    /**
     * Holder class; the JVM creates INSTANCE the first time Singleton is used, in getInstance.
     */
    private static class Singleton {
        private static final GamebaseAuth INSTANCE = new GamebaseAuth();
    }
}
