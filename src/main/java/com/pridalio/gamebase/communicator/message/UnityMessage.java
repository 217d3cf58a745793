package com.pridalio.gamebase.communicator.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A call from Unity: the scheme, the caller's handle, the scheme's data as a string (JSON text or a
 * plain value such as a URL), and the game object and method that take the reply.
 */
public class UnityMessage {
    public String scheme;
    public int handle;
    public String jsonData;
    public String gameObjectName;
    public String requestMethodName;

    public static UnityMessage fromJson(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        UnityMessage message = new UnityMessage();
        message.scheme = jsonObject.optString("scheme");
        message.handle = jsonObject.optInt("handle", -1);
        message.jsonData = jsonObject.isNull("jsonData") ? null : jsonObject.optString("jsonData");
        message.gameObjectName = jsonObject.optString("gameObjectName");
        message.requestMethodName = jsonObject.optString("requestMethodName");
        return message;
    }
}
