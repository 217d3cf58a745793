/*
 * Builds a login request from the provider's configuration and credential, putting idPInfo and
 * member payloads from the base class helpers.
 */
package com.pridalio.android.gamebase.auth.request;

import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredential;
import com.pridalio.android.gamebase.base.constant.AuthAPIID;

/**
 * Logs in with an identity provider's credential.
 */
public class IdpLoginRequest extends AuthRequest {
    public IdpLoginRequest(AuthProviderConfiguration providerConfiguration, AuthProviderCredential providerCredential) {
        // Unlike the mapping and logout requests, null is passed as the access token.
        super(AuthAPIID.IDP_LOGIN, null);
        putPayload("idPInfo", newPayloadIdpInfo(providerConfiguration, providerCredential));
        putPayload("member", newPayloadMember());
    }
}
