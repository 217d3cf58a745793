package com.pridalio.android.gamebase.auth.request;

import com.pridalio.android.gamebase.base.constant.AuthAPIID;

/**
 * Removes an identity provider's mapping from the logged-in member.
 */
public class RemoveMappingRequest extends AuthRequest {
    public RemoveMappingRequest(String providerName, String userId, String accessToken) {
        super(AuthAPIID.REMOVE_MAPPING, accessToken);
        putParameter("userId", userId);
        putParameter("idPCode", providerName);
    }
}
