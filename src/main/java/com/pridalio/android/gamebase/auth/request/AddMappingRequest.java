/*
 * Builds an add-mapping request on top of AuthRequest: the member's id and the forcing flag become
 * parameters, and the provider's configuration and credential go into an idPInfo payload made by
 * the base class helper.
 */
package com.pridalio.android.gamebase.auth.request;

import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredential;
import com.pridalio.android.gamebase.base.constant.AuthAPIID;

/**
 * Maps another identity provider to the logged-in member; isForcing takes it from another member.
 */
public class AddMappingRequest extends AuthRequest {
    public AddMappingRequest(String userId, String accessToken, boolean isForcing,
                             AuthProviderConfiguration providerConfiguration,
                             AuthProviderCredential providerCredential) {
        // The current Gamebase access token goes to the base constructor with the ADD_MAPPING API
        // id.
        super(AuthAPIID.ADD_MAPPING, accessToken);
        putParameter("userId", userId);
        putParameter("isForcing", isForcing);
        putPayload("idPInfo", newPayloadIdpInfo(providerConfiguration, providerCredential));
    }
}
