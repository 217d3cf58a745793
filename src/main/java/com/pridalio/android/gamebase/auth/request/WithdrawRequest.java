package com.pridalio.android.gamebase.auth.request;

import com.pridalio.android.gamebase.base.constant.AuthAPIID;

/**
 * Withdraws the member; the access token may be null.
 */
public class WithdrawRequest extends AuthRequest {
    public WithdrawRequest(String userId, String accessToken) {
        super(AuthAPIID.WITHDRAW, accessToken);
        putParameter("userId", userId);
    }
}
