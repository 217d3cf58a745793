/*
 * Adapts the OnGame login manager to the AuthProvider interface. initialize configures the manager
 * for the alpha or real environment and restores the previous session: a credential from the
 * manager's current token id and a profile from preferences. login picks Facebook-token login or
 * web login. A success stores the credential and persists the profile, tagged with the auth type
 * chosen for that login. logout and withdraw clear the credential and the stored profile without
 * waiting for the manager's logout result.
 */
package com.pridalio.android.gamebase.auth.ongame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.pridalio.android.gamebase.auth.ongame.env.EnvType;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.Validate;
import com.pridalio.android.gamebase.base.ZoneType;
import com.pridalio.android.gamebase.base.auth.AuthProvider;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredential;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.log.Logger;

import java.util.Map;

import org.json.JSONException;

public class AuthOnGame implements AuthProvider {
    private static final String TAG = AuthOnGame.class.getSimpleName();
    private static final String DOMAIN = AuthOnGame.class.getCanonicalName();
    
    /**
     * additionalInfo key whose presence switches login to the Facebook access-token path.
     */
    public static final String ADDITIONAL_FACEBOOK_ACCESS_TOKEN = "facebook_access_token";
    
    /**
     * Preferences key holding the profile as JSON, so it outlives the process and is reloaded by
     * initialize.
     */
    private static final String PREFERENCE_PROFILE_KEY = "auth_ongame_profile";
    
    private static final String EXTRA_DOMAIN_KEY = "domain";
    
    private String mProviderName;
    
    private AuthProviderCredential mCredential;
    private AuthOnGameProfile mProfile;
    
    /**
     * Set by login before the manager call starts and read in onSuccess to tag the profile, so
     * overlapping logins share it.
     */
    private OnGameAuthType mAuthType;
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void initialize(Context context, AuthProviderConfiguration authProviderConfiguration) {
        Logger.d(TAG, "initialize()");

        Validate.notNull(context, "applicationContext");
        Validate.notNull(authProviderConfiguration, "authProviderInfo");     
        
        Logger.d(TAG, "Auth OnGame Adapter Version: " + AuthAdapterVersion.BUILD);
        Logger.d(TAG, "OnGame SDK Version: 1.1.5");
        
        mProviderName = authProviderConfiguration.getProviderName();
        String clientId = authProviderConfiguration.getClientId();
        String zoneType = (String)authProviderConfiguration.getExtra("zone_type");
        // The sandbox extra must be present as a Boolean, since unboxing a null throws.
        boolean sandboxMode = (Boolean)authProviderConfiguration.getExtra("sandbox");
        String serverDomain = (String)authProviderConfiguration.getExtra(EXTRA_DOMAIN_KEY);
        
        Logger.i(TAG, "providerName: " + mProviderName);
        Logger.i(TAG, "clientId: " + clientId);
        Logger.i(TAG, "isSandbox: " + sandboxMode);
        Logger.i(TAG, "serverDomain: " + serverDomain);

        Validate.notNullOrEmpty(mProviderName, "mProviderName");
        Validate.notNullOrEmpty(clientId, "clientId");

        EnvType envType;
        // Sandbox takes precedence over zone: sandbox true selects ALPHA for any zone, and a real
        // zone selects REAL only when sandbox is false.
        if (sandboxMode || !ZoneType.isReal(zoneType)) {
            envType = EnvType.ALPHA;
        } else {
            envType = EnvType.REAL;
        }

        OnGameLoginConfiguration onGameLoginConfiguration = new OnGameLoginConfiguration.Builder()
                .setClientId(clientId)
                .setRedirectUri("http://localhost") // Default Redirect URI.
                .setEnvType(envType)
                .setServerDomain(serverDomain)
                .build();

        OnGameLoginManager.getInstance().initialize(context, onGameLoginConfiguration);
        
        // A non-empty stored token id restores the credential, so getAccessToken returns a value
        // before any login in this session.
        String tokenId = OnGameLoginManager.getInstance().getCurrentTokenId();
        
        if (TextUtils.isEmpty(tokenId) == false) {
            mCredential = new AuthProviderCredential(mProviderName, tokenId, null);
        }
        
        // Restores the profile saved by the last successful login, or null if none was stored or
        // it fails to parse.
        mProfile = getProfileFromPreference();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getProviderName() {
        return mProviderName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void login(Activity activity, Map<String, Object> additionalInfo, @Nullable final AuthProvider.LoginCallback callback) {
        Logger.d(TAG, "login()");
        
        OnGameLoginManager.OnLoginListener loginListener = new OnGameLoginManager.OnLoginListener() {
            @Override
            public void onSuccess(String tokenId, OnGameUserInfo userInfo) {
                Logger.d(TAG, "login successful.");
                // The token id is masked; the log shows only whether it is null.
                Log.d(TAG, "TokenId: " + (tokenId == null ? null : "****"));
                Log.d(TAG, "UserInfo: " + userInfo);

                mCredential = new AuthProviderCredential(mProviderName, tokenId, null);
                // The profile copies the user info data and gets the auth type name, for example
                // "ongame-facebook" on the token path.
                AuthOnGameProfile authOnGameProfile = new AuthOnGameProfile(userInfo.getData());
                authOnGameProfile.setAuthType(mAuthType.getName());
                
                // Persisted before the callback, so the stored profile matches what the caller
                // receives.
                setProfile(authOnGameProfile);
                
                // The callback is captured per login call rather than kept in a field, so each
                // login's listener reports to its own caller.
                if (callback != null) {
                    callback.onSuccess(mCredential, authOnGameProfile);
                }
            }

            @Override
            public void onCancel() {
                Logger.d(TAG, "login canceled.");

                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(OnGameException error) {
                Logger.d(TAG, "login error: " + error.getMessage());

                if (callback != null) {
                    callback.onError(GamebaseError.newError(DOMAIN, GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR, error));
                }
            }
        };
        
        // Only the key's presence is checked; its value is cast to String and passed on.
        if (additionalInfo != null && additionalInfo.containsKey(ADDITIONAL_FACEBOOK_ACCESS_TOKEN)) {
            String facebookAccessToken = (String)additionalInfo.get(ADDITIONAL_FACEBOOK_ACCESS_TOKEN);
            
            mAuthType = OnGameAuthType.ONGAME_FACEBOOK;
            loginWithFacebookAccessToken(facebookAccessToken, loginListener);
        } else {
            mAuthType = OnGameAuthType.ONGAME;
            loginWithWeb(activity, loginListener);
        }
    }
    
    private void loginWithWeb(@NonNull Activity activity, @NonNull OnGameLoginManager.OnLoginListener loginListener) {
        OnGameLoginManager.getInstance().loginWithWeb(activity, loginListener);
    }
    
    private void loginWithFacebookAccessToken(@NonNull String facebookAccessToken, @NonNull OnGameLoginManager.OnLoginListener loginListener) {
        OnGameLoginManager.getInstance().loginWithFacebookAccessToken(facebookAccessToken, loginListener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void logout() {
        Logger.d(TAG, "logout()");
        
        // The listener only logs, and the local state below is cleared right away whatever the
        // outcome.
        OnGameLoginManager.getInstance().logout(new OnGameLoginManager.OnLogoutListener() {
            @Override
            public void onSuccess() {
                Logger.d(TAG, "logout successful.");
            }

            @Override
            public void onError(OnGameException error) {
                Logger.d(TAG, "logout failed: " + error.getMessage());
            }
        });
        mCredential = null;
        
        // Also overwrites the stored profile with null.
        clearProfile();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void withdraw() {
        // Withdraw does only a logout.
        logout();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getAccessToken() {
        return mCredential == null ? null : mCredential.getAccessToken();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getUserId() {
        // Comes from the profile, which initialize may have restored from preferences.
        return mProfile == null ? null : mProfile.getUserId();
    }
    
    @Override
    public AuthProviderProfile getProfile() {
        return mProfile;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards activity results to the manager, which loginWithWeb started with this activity.
        OnGameLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    private AuthOnGameProfile getProfileFromPreference() {
        String jsonString = PreferencesUtil.getString(PREFERENCE_PROFILE_KEY, null);
        try {
            // Empty or missing JSON and parse failures both yield null.
            if (!TextUtils.isEmpty(jsonString)) {
                return new AuthOnGameProfile(jsonString);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void setProfileToPreference(AuthOnGameProfile profile) {
        String jsonString = null;
        if (profile != null) {
            // A null profile writes a null value under the same key.
            jsonString = profile.toJsonString();
        }
        PreferencesUtil.putString(PREFERENCE_PROFILE_KEY, jsonString);
    }

    private void setProfile(AuthOnGameProfile profile) {
        // Preferences are written first, then the field, keeping the stored copy and memory in
        // step.
        setProfileToPreference(profile);
        mProfile = profile;
    }

    private void clearProfile() {
        setProfile(null);
    }
}
