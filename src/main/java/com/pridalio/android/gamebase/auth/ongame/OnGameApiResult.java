/*
 * Base for OnGame API responses: the JSON body is parsed into a map, which subclasses test for
 * success and from which the error code and message are read.
 */
package com.pridalio.android.gamebase.auth.ongame;

import com.pridalio.android.gamebase.base.JsonUtil;

import java.util.Map;

import org.json.JSONException;

abstract class OnGameApiResult {
    public static final String STATUS_KEY = "Status";
    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_ERROR = "error";

    public static final String ERROR_CODE_KEY = "ErrorCode";
    public static final String ERROR_MESSAGE_KEY = "ErrorMessage";
    
    protected final Map<String, Object> mResponse;

    public OnGameApiResult(String jsonString) throws JSONException {
        this(JsonUtil.toMap(jsonString));
    }
    
    public OnGameApiResult(Map<String, Object> responseMap) {
        mResponse = responseMap;
    }
    
    public abstract boolean isSuccess();
    
    /**
     * ErrorCode must be present as an Integer; a missing key makes the unboxing throw.
     */
    public int getErrorCode() {
        return (Integer)mResponse.get(ERROR_CODE_KEY);
    }
    
    public String getErrorMessage() {
        return (String)mResponse.get(ERROR_MESSAGE_KEY);
    }
    
}
