package com.pridalio.android.gamebase.base.auth;

import android.support.annotation.Nullable;

/**
 * What an identity provider's login gives: the provider's name with its access token, and an
 * access token secret or an authorization code where the provider has one.
 */
public class AuthProviderCredential {

    private final String mProviderName;
    private final String mAccessToken;
    private final String mAccessTokenSecret;
    private final String mAuthorizationCode;

    public AuthProviderCredential(String providerName, @Nullable String accessToken, @Nullable String accessTokenSecret) {
        this(providerName, accessToken, accessTokenSecret, null);
    }

    public AuthProviderCredential(String providerName, @Nullable String accessToken, @Nullable String accessTokenSecret,
                                  @Nullable String authorizationCode) {
        mProviderName = providerName;
        mAccessToken = accessToken;
        mAccessTokenSecret = accessTokenSecret;
        mAuthorizationCode = authorizationCode;
    }

    public String getProviderName() {
        return mProviderName;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getAccessTokenSecret() {
        return mAccessTokenSecret;
    }

    public String getAuthorizationCode() {
        return mAuthorizationCode;
    }
}
