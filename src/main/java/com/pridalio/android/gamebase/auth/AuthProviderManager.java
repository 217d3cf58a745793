/*
 * Keeps one AuthProvider and one AuthProviderConfiguration per provider name. initialize fills
 * them from the launching IdP data, and the other methods route login, logout, withdraw, token and
 * profile queries, and activity results to them. initialize must run before the other calls,
 * because both maps start empty and lookups for unknown names return null. Providers are created
 * by reflection, except the built-in guest provider. A provider whose adapter class cannot be
 * loaded still keeps its configuration, which lets login tell a missing configuration apart from
 * an unsupported provider.
 */
package com.pridalio.android.gamebase.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.ClassUtil;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ReflectionException;
import com.pridalio.android.gamebase.base.Validate;
import com.pridalio.android.gamebase.base.auth.AuthProvider;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredential;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.launching.data.LaunchingIdpInfo;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class AuthProviderManager {
    private static final String TAG = AuthProviderManager.class.getSimpleName();
    private static final String DOMAIN = AuthProviderManager.class.getCanonicalName();

    /**
     * Holds only providers that were created and initialized without a ReflectionException, keyed
     * by the exact name from the launching data.
     */
    private final Map<String, AuthProvider> mAuthProviders;
    /**
     * Holds a configuration for every provider with a non-empty client id, even when its adapter
     * could not be loaded.
     */
    private final Map<String, AuthProviderConfiguration> mAuthProviderConfigurations;

    public AuthProviderManager() {
        mAuthProviders = new HashMap<>();
        mAuthProviderConfigurations = new HashMap<>();
    }

    public void initialize(@NonNull Context applicationContext,
                           @Nullable Map<String, LaunchingIdpInfo> idpInfoMap,
                           boolean sandbox) {
        // With no IdP data both maps stay empty, so every later login reports an invalid
        // configuration.
        if (idpInfoMap == null) {
            Logger.d(TAG, "Launching data does not have IDP information.");
            return;
        }

        for (String providerName : idpInfoMap.keySet()) {
            LaunchingIdpInfo idpInfo = idpInfoMap.get(providerName);
            // A null entry or an empty client id skips the provider entirely and leaves it out of
            // both maps.
            if (idpInfo == null) {
                Logger.d(TAG, "[" + providerName + "]: Not found the idp information.");
                continue;
            }

            final String clientId = idpInfo.getClientId();
            final String clientSecret = idpInfo.getClientSecret();
            final Map<String, Object> additionalInfo = idpInfo.getAdditionalInfo();
            Logger.i(TAG, "[" + providerName + "] clientId: " + clientId);
            // Only whether the secret is empty is logged, never its value.
            Logger.i(TAG, "[" + providerName + "] clientSecret: " + (TextUtils.isEmpty(clientSecret) ? "(empty)" : "****"));
            Logger.i(TAG, "[" + providerName + "] additionalInfo: " + additionalInfo);
            if (TextUtils.isEmpty(clientId)) {
                Logger.d(TAG, "[" + providerName + "]: Not found the client id.");
                continue;
            }

            AuthProviderConfiguration providerConfiguration =
                    new AuthProviderConfiguration(providerName, clientId, clientSecret);
            // These shared system values are added to every provider's configuration; AuthGuest
            // reads guest_uuid from here.
            providerConfiguration.putExtra("app_name", GamebaseSystemInfo.getInstance().getAppName());
            providerConfiguration.putExtra("language_code", GamebaseSystemInfo.getInstance().getLanguageCode());
            providerConfiguration.putExtra("zone_type", GamebaseSystemInfo.getInstance().getZoneType());
            providerConfiguration.putExtra("debug_mode", GamebaseSystemInfo.getInstance().isDebugMode());
            providerConfiguration.putExtra("guest_uuid", GamebaseSystemInfo.getInstance().getGuestUUID());
            providerConfiguration.putExtra("sandbox", sandbox);
            if (additionalInfo != null) {
                providerConfiguration.putExtraAll(additionalInfo);
            }
            // The configuration is stored before the provider is created, so it survives a failed
            // adapter lookup.
            mAuthProviderConfigurations.put(providerName, providerConfiguration);

            try {
                AuthProvider authProvider = newAuthProvider(providerName);
                authProvider.initialize(applicationContext, providerConfiguration);
                mAuthProviders.put(providerName, authProvider);
            } catch (ReflectionException ex) {
                Logger.d(TAG, "[" + providerName + "]: Not found the idp adapter module.");
            }
        }
    }

    public void login(Activity activity, String providerName,
                      @Nullable Map<String, Object> optionalData,
                      @Nullable final GamebaseDataCallback<AuthProviderCredential> callback) {
        Logger.d(TAG, "login()");
        Validate.notNull(activity, "activity");
        Validate.notNullOrEmpty(providerName, "providerName");

        AuthProvider authProvider = getAuthProvider(providerName);
        AuthProviderConfiguration authProviderConfiguration = getAuthProviderConfiguration(providerName);
        // The configuration is checked first. A name never seen in the launching data therefore
        // gets AUTH_IDP_LOGIN_INVALID_IDP_INFO, while a configured name whose adapter is missing
        // gets AUTH_NOT_SUPPORTED_PROVIDER.
        if (authProviderConfiguration == null) {
            Logger.d(TAG, "Invalid provider configuration");
            if (callback != null) {
                callback.onCallback(null, GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.AUTH_IDP_LOGIN_INVALID_IDP_INFO, providerName));
            }
            return;
        }

        if (authProvider == null) {
            Logger.d(TAG, "Not supported provider.");
            if (callback != null) {
                callback.onCallback(null, GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.AUTH_NOT_SUPPORTED_PROVIDER, providerName));
            }
            return;
        }

        // Translates the provider's three-way LoginCallback into a single data-or-error callback.
        // Success passes the credential and drops the profile, cancel becomes AUTH_USER_CANCELED,
        // and errors pass the provider's exception through unchanged.
        authProvider.login(activity, optionalData, new AuthProvider.LoginCallback() {
            @Override
            public void onSuccess(AuthProviderCredential credential, AuthProviderProfile profile) {
                Logger.d(TAG, "Login successful");
                if (callback != null) {
                    callback.onCallback(credential, null);
                }
            }

            @Override
            public void onCancel() {
                Logger.d(TAG, "Login Cancel");
                if (callback != null) {
                    callback.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.AUTH_USER_CANCELED));
                }
            }

            @Override
            public void onError(GamebaseException exception) {
                Logger.d(TAG, "Login Error");
                if (callback != null) {
                    callback.onCallback(null, exception);
                }
            }
        });
    }

    public void logout() {
        Logger.d(TAG, "logout()");
        // Delegates to logout(String) for each initialized provider; names that have only a
        // configuration are not visited.
        for (String providerName : mAuthProviders.keySet()) {
            logout(providerName);
        }
    }

    public void logout(String providerName) {
        Logger.d(TAG, "logout(" + providerName + ")");
        // An unknown name is ignored without an error.
        AuthProvider authProvider = mAuthProviders.get(providerName);
        if (authProvider != null) {
            authProvider.logout();
        }
    }

    public void withdraw() {
        Logger.d(TAG, "withdraw()");
        // Withdraw goes to every initialized provider, not to a single named one.
        for (String providerName : mAuthProviders.keySet()) {
            AuthProvider authProvider = mAuthProviders.get(providerName);
            if (authProvider != null) {
                authProvider.withdraw();
            }
        }
    }

    public String getAccessToken(@NonNull String providerName) {
        Validate.notNullOrEmpty(providerName, "providerName");

        AuthProvider authProvider = getAuthProvider(providerName);
        // Returns null when the name has no initialized provider; getUserId and getProfile follow
        // the same rule.
        return (authProvider == null) ? null : authProvider.getAccessToken();
    }

    public String getUserId(@NonNull String providerName) {
        Validate.notNullOrEmpty(providerName, "providerName");

        AuthProvider authProvider = getAuthProvider(providerName);
        return (authProvider == null) ? null : authProvider.getUserId();
    }

    public AuthProviderProfile getProfile(@NonNull String providerName) {
        Validate.notNullOrEmpty(providerName, "providerName");

        AuthProvider authProvider = getAuthProvider(providerName);
        return (authProvider == null) ? null : authProvider.getProfile();
    }

    private AuthProvider getAuthProvider(String providerName) {
        Validate.notNullOrEmpty(providerName, "providerName");

        return mAuthProviders.get(providerName);
    }

    /**
     * Public so callers can read the extras built in initialize; returns null for names that had
     * no client id.
     */
    public AuthProviderConfiguration getAuthProviderConfiguration(String providerName) {
        Validate.notNullOrEmpty(providerName, "providerName");

        return mAuthProviderConfigurations.get(providerName);
    }

    @NonNull
    private AuthProvider newAuthProvider(final String providerName) throws ReflectionException {
        try {
            // Guest is built in; other providers are created through their AuthProviderFactory.
            if ("guest".equalsIgnoreCase(providerName)) {
                return new AuthGuest();
            }

            // Adapters are found by name, e.g. "Abc" loads
            // com.pridalio.android.gamebase.auth.abc.AuthProviderFactory and calls its static
            // create().
            String className = "com.pridalio.android.gamebase.auth." + providerName.toLowerCase() + ".AuthProviderFactory";
            Class<?> factoryClass = ClassUtil.getClassForName(className);

            // invoke receives a null target, so create must be a public static no-argument method.
            // Any failure, such as a missing class, a missing method or an exception from create,
            // is wrapped in ReflectionException.
            Method method = factoryClass.getMethod("create");
            if (method != null) {
                return (AuthProvider) method.invoke(null, (Object[]) null);
            }
        } catch (Exception e) {
            throw new ReflectionException("Not supported provider(" + providerName + ")", e);
        }
        throw new ReflectionException("Not supported provider(" + providerName + ")");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each initialized provider receives every activity result regardless of request code;
        // AuthGuest ignores it.
        for (String providerName : mAuthProviders.keySet()) {
            AuthProvider authProvider = mAuthProviders.get(providerName);
            if (authProvider != null) {
                authProvider.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
