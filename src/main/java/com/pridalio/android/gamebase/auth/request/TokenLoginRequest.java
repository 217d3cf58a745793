package com.pridalio.android.gamebase.auth.request;

import com.pridalio.android.gamebase.base.constant.AuthAPIID;

/**
 * Logs in again with the Gamebase access token of an earlier login.
 */
public class TokenLoginRequest extends AuthRequest {
    public TokenLoginRequest(String providerName, String accessToken) {
        super(AuthAPIID.TOKEN_LOGIN, accessToken);
        putPayload("tokenInfo", newPayloadTokenInfo(providerName, accessToken));
        putPayload("member", newPayloadMember());
    }
}
