package com.pridalio.android.gamebase.base.auth;

import android.support.annotation.Nullable;

import com.pridalio.android.gamebase.base.Validate;

import java.util.HashMap;
import java.util.Map;

/**
 * AuthProviderConfiguration
 */
public class AuthProviderConfiguration {
    /**
     * Keys for provider-specific options stored through putExtra and read back with getExtra.
     */
    public static final String EXTRA_DEBUG_MODE_KEY = "debug_mode";
    public static final String EXTRA_SANDBOX = "sandbox";
    public static final String EXTRA_APP_NAME_KEY = "app_name";
    public static final String EXTRA_ZONE_TYPE_KEY = "zone_type";
    public static final String EXTRA_LANGUAGE_CODE_KEY = "language_code";
    public static final String EXTRA_GUEST_UUID = "guest_uuid";

    private final String mProviderName;
    private final String mClientId;
    private final String mClientSecret;

    private final Map<String, Object> mExtras = new HashMap<String, Object>();

    /**
     * Create Configuration for Auth Provider
     *
     * @param providerName provider name [payco|facebook|google].
     * @param clientId client id.
     * @param clientSecret client secret.
     */
    public AuthProviderConfiguration(String providerName, String clientId, @Nullable String clientSecret) {
        // Provider name and client id must be non-empty. Only the client secret may be null.
        Validate.notNullOrEmpty(providerName, "providerName");
        Validate.notNullOrEmpty(clientId, "clientId");

        mProviderName = providerName;
        mClientId = clientId;
        mClientSecret = clientSecret;
    }

    /**
     * Get provider name [payco|facebook|google].
     *
     * @return provider name.
     */
    public String getProviderName() {
        return this.mProviderName;
    }

    /**
     * Get client id.
     *
     * @return client id.
     */
    public String getClientId() {
        return mClientId;
    }

    /**
     * Get client secret.
     *
     * @return client secret.
     */
    public String getClientSecret() {
        return mClientSecret;
    }

    /**
     * Put extra string key-value.
     *
     * @param key key.
     * @param value value.
     */
    public void putExtra(String key, Object value) {
        // Storing under an existing key replaces the earlier value.
        mExtras.put(key, value);
    }

    /**
     * Put all extras string key-value.
     *
     * @param extras extra map.
     */
    public void putExtraAll(Map<String, Object> extras) {
        // Entries in the given map overwrite any existing extras with the same keys.
        mExtras.putAll(extras);
    }

    /**
     * Get extra value specified by key.
     *
     * @param key key.
     * @return extra value.
     */
    public Object getExtra(String key) {
        // Returns null both for a missing key and for a key stored with a null value, so callers
        // cannot tell the two apart.
        return (mExtras.containsKey(key) ? mExtras.get(key) : null);
    }

}
