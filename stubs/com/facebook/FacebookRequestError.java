/*
 * Stand-in for Facebook SDK's com.facebook.FacebookRequestError, the error of a Graph request (a
 * sign-in service; not rebuilt).
 */
package com.facebook;

public class FacebookRequestError {

    private final String mMessage;

    public FacebookRequestError(String message) {
        mMessage = message;
    }

    public FacebookException getException() {
        return new FacebookException(mMessage);
    }
}
