package com.pridalio.android.gamebase.auth.ongame;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * User info response. The Data object carries the profile fields.
 */
class GetUserInfoAuthResult extends OnGameApiResult {
    public static final String DATA_KEY = "Data";

    public GetUserInfoAuthResult(String jsonString) throws JSONException {
        super(jsonString);
    }

    @Override
    public boolean isSuccess() {
        // Status is compared ignoring case, so "Success" also counts.
        String result = (String)mResponse.get(STATUS_KEY);
        return STATUS_SUCCESS.equalsIgnoreCase(result);
    }
    
    public Map<String, Object> getData() {
        Object data = mResponse.get(DATA_KEY);
        // Returns null when Data is missing or is not a JSON object.
        return data instanceof Map ? (Map)data : null;
    }
    
    public OnGameUserInfo getUserInfo() {
        Map<String, Object> data = getData();
        // Works on a copy, so removing the error keys leaves the response map unchanged. Without
        // data the user info is empty.
        Map<String, Object> result = data == null ? new HashMap<String, Object>() : new HashMap<>(data);
        
        result.remove(ERROR_CODE_KEY);
        result.remove(ERROR_MESSAGE_KEY);

        return new OnGameUserInfo(result);
    }
}
