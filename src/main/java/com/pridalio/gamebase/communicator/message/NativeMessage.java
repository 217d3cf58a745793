/*
 * Builds the JSON text of a reply to Unity. The scheme and handle echo the request, gamebaseError
 * is an object or JSON null, and jsonData is kept as a string, not parsed. errorToJson turns the
 * error and its cause chain into nested objects.
 */
package com.pridalio.gamebase.communicator.message;

import com.pridalio.android.gamebase.base.GamebaseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply to Unity: the request's scheme and handle, the error (null on success) and the data as a
 * string. Its JSON text carries the error explicitly, with its cause chain.
 */
public class NativeMessage {
    private final String mScheme;
    private final int mHandle;
    private final GamebaseException mError;
    private final String mJsonData;

    public NativeMessage(String scheme, int handle, GamebaseException error, String jsonData) {
        mScheme = scheme;
        mHandle = handle;
        mError = error;
        mJsonData = jsonData;
    }

    public String toJsonString() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("scheme", mScheme);
            jsonObject.put("handle", mHandle);
            jsonObject.put("gamebaseError", errorToJson(mError));
            // A null data string is written as JSON null, because JSONObject.put with a null value
            // removes the key instead.
            jsonObject.put("jsonData", mJsonData == null ? JSONObject.NULL : mJsonData);
            return jsonObject.toString();
        } catch (JSONException e) {
            // A JSON failure gives an empty string instead of an exception.
            return "";
        }
    }

    private static Object errorToJson(Throwable error) throws JSONException {
        if (error == null) {
            return JSONObject.NULL;
        }
        JSONObject jsonObject = new JSONObject();
        if (error instanceof GamebaseException) {
            GamebaseException exception = (GamebaseException) error;
            jsonObject.put("domain", exception.getDomain());
            jsonObject.put("code", exception.getCode());
            jsonObject.put("extras", JSONObject.wrap(exception.getExtras()));
        } else {
            jsonObject.put("domain", error.getClass().getName());
        }
        jsonObject.put("message", error.getMessage());
        // Recursion follows the cause chain. For an error caused by an IOException, cause holds an
        // object whose domain is the IOException's class name and whose own cause is null.
        jsonObject.put("cause", errorToJson(error.getCause()));
        return jsonObject;
    }
}
