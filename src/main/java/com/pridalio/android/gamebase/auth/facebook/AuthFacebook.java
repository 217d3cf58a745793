/*
 * Adapts Facebook login to the AuthProvider interface. initialize must run first: it sets the app
 * id, starts the SDK and registers one login callback on a new CallbackManager, which
 * onActivityResult later feeds. login keeps the caller's callback, then either refreshes an
 * existing Facebook token or starts the read-permission login; both paths end in onLoginSuccess,
 * onLoginCancel or onLoginError. After a successful login a Graph "me" request runs, and only its
 * response produces the credential and profile handed to the callback, which is then cleared.
 */
package com.pridalio.android.gamebase.auth.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.Validate;
import com.pridalio.android.gamebase.base.auth.AuthProvider;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredential;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.log.Logger;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthFacebook implements AuthProvider {
    private static final String TAG = AuthFacebook.class.getSimpleName();
    private static final String DOMAIN = AuthFacebook.class.getCanonicalName();

    /**
     * Configuration extra that may supply the read permissions as a List; any other value falls
     * back to the default set.
     */
    private static final String EXTRA_PERMISSION_KEY = "facebook_permission";
    
    private String mProviderName;
    private CallbackManager mCallbackManager;
    /**
     * Pending caller callback, set by login and nulled after an outcome is delivered, so later SDK
     * events reach no caller.
     */
    private AuthProvider.LoginCallback mLoginCallback;
    private List<String> mPermission;
    
    /**
     * Filled only after the profile request succeeds; cleared by logout.
     */
    private AuthProviderCredential mCredential;
    private AuthFacebookProfile mProfile;
    
    @Override
    public void initialize (Context context, AuthProviderConfiguration authProviderConfiguration) {
        Validate.notNull(context, "applicationContext");
        Validate.notNull(authProviderConfiguration, "configuration");
        
        String sdkVersion = FacebookSdk.getSdkVersion();
        Logger.d(TAG, "Auth Facebook Adapter Version: " + AuthAdapterVersion.BUILD);
        Logger.d(TAG, "Facebook SDK Version: " + sdkVersion);
        
        mProviderName = authProviderConfiguration.getProviderName();
        String clientId = authProviderConfiguration.getClientId();
        Object permission = authProviderConfiguration.getExtra(EXTRA_PERMISSION_KEY);
        // The list's element types are not checked. Anything other than a List, including null,
        // selects the three default permissions.
        if (permission instanceof List) {
            mPermission = (List) permission;
        } else {
            mPermission = Arrays.asList(new String[] {"public_profile", "email", "user_friends"});
        }

        Logger.i(TAG, "providerName: " + mProviderName);
        Logger.i(TAG, "clientId: " + clientId);
        Logger.i(TAG, "permission: " + mPermission);

        // Checked only after logging, so an empty clientId still shows in the log before
        // validation.
        Validate.notNullOrEmpty(clientId, "clientId");
        
        // The application id is set before the SDK is initialized with the context.
        FacebookSdk.setApplicationId(clientId);
        FacebookSdk.sdkInitialize(context);
        
        // A fresh CallbackManager is made on each initialize; onActivityResult forwards to it, so
        // calling that before initialize dereferences null.
        mCallbackManager = CallbackManager.Factory.create();
        registerCallback(mCallbackManager);
    }
    
    private void registerCallback(CallbackManager callbackManager) {
        // Registered on the shared LoginManager singleton; each SDK outcome is routed to the
        // matching private handler.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                onLoginSuccess(accessToken);
            }

            @Override
            public void onCancel() {
                onLoginCancel();
            }

            @Override
            public void onError(FacebookException error) {
                onLoginError(error);
            }
        });
    }
    
    @Override
    public void login(Activity activity, Map<String, Object> additionalInfo, @Nullable AuthProvider.LoginCallback callback) {
        Logger.d(TAG, "Facebook login.");
        
        Validate.notNull(activity, "activity");
        
        // Replaces any still-pending callback, and the earlier caller then receives no result.
        mLoginCallback = callback;
        
        login(activity, mPermission);
    }
    
    private void login(final Activity activity, final List<String> permission) {
        // With a current token it is refreshed without showing the login UI. If the refresh fails,
        // the interactive login runs with the same permissions.
        if (AccessToken.getCurrentAccessToken() != null) {
            AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
                @Override
                public void OnTokenRefreshed(AccessToken accessToken) {
                    Logger.d(TAG, "OnTokenRefreshed(" + accessToken + ")");
                    onLoginSuccess(accessToken);
                }

                @Override
                public void OnTokenRefreshFailed(FacebookException exception) {
                    Logger.d(TAG, "OnTokenRefreshFailed: " + exception.getMessage());
                    LoginManager.getInstance().logInWithReadPermissions(activity, permission);
                }
            });
        } else {
            LoginManager.getInstance().logInWithReadPermissions(activity, permission);
        }
    }
    
    @Override
    public void logout() {
        LoginManager.getInstance().logOut();
        
        // Only local state is cleared here; getAccessToken and getUserId read the SDK's current
        // token, which LoginManager.logOut clears.
        mCredential = null;
        mProfile = null;
    }
    
    @Override
    public void withdraw() {
        // Withdraw does nothing beyond a logout on the Facebook side.
        logout();
    }

    @Override
    public String getProviderName() {
        return mProviderName;
    }

    @Override
    public String getAccessToken() {
        // Read from the SDK rather than from mCredential, so it reflects the SDK's token even
        // while mCredential is null.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken == null ? null : accessToken.getToken();
    }

    @Override
    public String getUserId() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken == null ? null : accessToken.getUserId();
    }

    @Override
    public AuthProviderProfile getProfile() {
        return mProfile;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Required for the interactive login: without forwarding the activity result, the
        // registered callback never fires.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void onLoginSuccess(AccessToken accessToken) {
        // Both the refresh path and the login callback pass through here, so the token is checked
        // the same way for either.
        Validate.notNull(accessToken, "accessToken");
    
        Logger.d(TAG, "Facebook login success.");
        
        final String token = accessToken.getToken();
        final String userId = accessToken.getUserId();
        
        // The token itself is never logged, only a mask when it is present.
        Logger.i(TAG, "Facebook token: " + (token == null ? null : "****"));
        Logger.i(TAG, "Facebook userId: " + userId);
        
        requestProfile(accessToken, new RequestProfileCallback() {
            @Override
            public void onResponse(GraphResponse graphResponse, FacebookException exception) {
                if (exception == null) {
                    Logger.d(TAG, "Request profile successful");
    
                    JSONObject jsonObject = graphResponse.getJSONObject();
                    
                    // The credential is built regardless of whether the profile JSON is present or
                    // parses.
                    mCredential = new AuthProviderCredential(mProviderName, token, null);

                    if (jsonObject != null) {
                        try {
                            mProfile = new AuthFacebookProfile(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Cleared after use, so only the first outcome of a login reaches the caller.
                    if (mLoginCallback != null) {
                        mLoginCallback.onSuccess(mCredential, mProfile);
                        mLoginCallback = null;
                    }
                } else {
                    Logger.d(TAG, "Request profile error: " + exception);
                    // A failed Graph request is reported as a login error even though the Facebook
                    // login itself succeeded.
                    onLoginError(exception);
                }
            }
        });
    }

    private void onLoginCancel() {
        Logger.d(TAG, "Facebook login canceled.");
        
        if (mLoginCallback != null) {
            mLoginCallback.onCancel();
            mLoginCallback = null;
        }
    }

    private void onLoginError(FacebookException exception) {
        Logger.e(TAG, "Facebook login error.", exception);
        
        if (mLoginCallback != null) {
            // The Facebook exception is wrapped as an external-library error under this class's
            // domain.
            mLoginCallback.onError(GamebaseError.newError(DOMAIN, GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR, exception));
            mLoginCallback = null;
        }
    }
    
    private void requestProfile(AccessToken accessToken, @Nullable final RequestProfileCallback callback) {
        Logger.d(TAG, "Request profile.");
        
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        Logger.v(TAG, "Request profile completed(" + response + ")");
                        FacebookRequestError error = response.getError();
                        // The exception is derived from the response's error, so a null exception
                        // means the request succeeded.
                        FacebookException exception = error != null ? error.getException() : null;
                        if (callback != null) {
                            callback.onResponse(response, exception);
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // Limits the profile fields that AuthFacebookProfile gets to parse.
        parameters.putString("fields", "id, name, email, gender, birthday");
        request.setParameters(parameters);
        request.executeAsync();
    }
    
    /**
     * Lets requestProfile hand back the raw response and the derived exception in one call.
     */
    private interface RequestProfileCallback {
        void onResponse(GraphResponse graphResponse, FacebookException exception);
    }
}
