/*
 * Builds a logout request under the LOGOUT API id, carrying the access token and the user's id as
 * a parameter.
 */
package com.pridalio.android.gamebase.auth.request;

import com.pridalio.android.gamebase.base.constant.AuthAPIID;

public class LogoutRequest extends AuthRequest {
    public LogoutRequest(String userId, String accessToken) {
        super(AuthAPIID.LOGOUT, accessToken);
        putParameter("userId", userId);
    }
}
