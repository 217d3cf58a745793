/*
 * Immutable holder for the login settings (client ID, redirect URI, environment type and server
 * domain), filled through the nested Builder and read by OnGameLoginManager. Each setter returns
 * the Builder so calls can chain, and build copies the builder's current values into a new
 * configuration. Nothing is validated, so any field left unset stays null.
 */
package com.pridalio.android.gamebase.auth.ongame;

import com.pridalio.android.gamebase.auth.ongame.env.EnvType;

public class OnGameLoginConfiguration {

    private final String mClientId;
    private final String mRedirectUri;
    private final EnvType mEnvType;
    private final String mServerDomain;

    /**
     * Copies the builder's fields once, so changing the builder later does not affect a
     * configuration already built, and one builder can produce several configurations.
     */
    public OnGameLoginConfiguration(Builder builder) {
        mClientId = builder.mClientId;
        mRedirectUri = builder.mRedirectUri;
        mEnvType = builder.mEnvType;
        mServerDomain = builder.mServerDomain;
    }

    public String getClientId() {
        return mClientId;
    }

    public String getRedirectUri() {
        return mRedirectUri;
    }

    public EnvType getEnvType() {
        return mEnvType;
    }

    public String getServerDomain() {
        return mServerDomain;
    }

    public static class Builder {
        private String mClientId;
        private String mRedirectUri;
        private EnvType mEnvType;
        private String mServerDomain;

        public Builder setClientId(String clientId) {
            mClientId = clientId;
            return this;
        }

        public Builder setRedirectUri(String redirectUri) {
            mRedirectUri = redirectUri;
            return this;
        }

        public Builder setEnvType(EnvType envType) {
            mEnvType = envType;
            return this;
        }

        public Builder setServerDomain(String serverDomain) {
            mServerDomain = serverDomain;
            return this;
        }

        public OnGameLoginConfiguration build() {
            return new OnGameLoginConfiguration(this);
        }
    }
}
