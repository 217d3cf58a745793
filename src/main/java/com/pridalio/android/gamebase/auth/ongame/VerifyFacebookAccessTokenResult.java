/*
 * Parses a Facebook token verification response and counts it as successful exactly when the
 * response holds a non-null token_id entry, which the manager then saves as its token.
 */
package com.pridalio.android.gamebase.auth.ongame;

import org.json.JSONException;

class VerifyFacebookAccessTokenResult extends OnGameApiResult {

    public static final String TOKEN_ID = "token_id";

    public VerifyFacebookAccessTokenResult(String jsonString) throws JSONException {
        super(jsonString);
    }

    @Override
    public boolean isSuccess() {
        return getTokenId() != null;
    }

    public String getTokenId() {
        return (String)mResponse.get(TOKEN_ID);
    }
}
