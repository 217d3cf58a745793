/*
 * Stand-in for Facebook SDK's com.facebook.GraphRequest (a sign-in service; not rebuilt). Only the
 * "me" request: it answers the asked "fields" among the user's id, name and email, which are made
 * from the user id of a current access token, and an error for any other token.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    private final AccessToken mAccessToken;
    private final GraphJSONObjectCallback mCallback;
    private Bundle mParameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        mAccessToken = accessToken;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            GraphResponse response = me();
            mCallback.onCompleted(response.getJSONObject(), response);
        });
    }

    private GraphResponse me() {
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (current == null || mAccessToken == null || !current.getToken().equals(mAccessToken.getToken())) {
            return new GraphResponse(null, new FacebookRequestError("Error validating access token."));
        }
        String userId = mAccessToken.getUserId();
        List<String> fields = Arrays.asList(mParameters.getString("fields", "id,name").split("\\s*,\\s*"));
        JSONObject me = new JSONObject();
        try {
            me.put("id", userId);
            me.put("name", fields.contains("name") ? "Facebook User " + userId : null);
            me.put("email", fields.contains("email") ? userId + "@facebook.example" : null);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new GraphResponse(me, null);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
