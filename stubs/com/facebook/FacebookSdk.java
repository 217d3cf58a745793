/*
 * Stand-in for Facebook's Android SDK entry point (com.facebook.FacebookSdk). Facebook sign-in is an
 * outside service and is not rebuilt here: this only keeps the application id that the login
 * stand-in (login.LoginManager) makes its token and user from.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static String sApplicationId;

    public static String getSdkVersion() {
        return "stand-in";
    }

    public static void setApplicationId(String applicationId) {
        sApplicationId = applicationId;
    }

    public static String getApplicationId() {
        return sApplicationId;
    }

    public static void sdkInitialize(Context context) {
    }
}
