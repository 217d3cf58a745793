/*
 * Logout response that counts as a success when Status is "success" in any letter case; a missing
 * Status counts as failure.
 */
package com.pridalio.android.gamebase.auth.ongame;

import org.json.JSONException;

public class LogoutResult extends OnGameApiResult {
    public LogoutResult(String jsonString) throws JSONException {
        super(jsonString);
    }

    @Override
    public boolean isSuccess() {
        String result = (String)mResponse.get(STATUS_KEY);
        return STATUS_SUCCESS.equalsIgnoreCase(result);
    }
}
