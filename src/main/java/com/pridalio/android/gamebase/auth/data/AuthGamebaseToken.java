package com.pridalio.android.gamebase.auth.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * The Gamebase access token that the server gives at login ("token" in its answer).
 */
public class AuthGamebaseToken extends ValueObject {
    String accessToken;
    String accessTokenSecret;
}
