/*
 * Holds the two fixed endpoint sets. The alpha constants are read by ServerAlphaUrl and the real
 * constants by ServerRealUrl, and ServerCustomUrl reuses the real ones as path templates.
 */
package com.pridalio.android.gamebase.auth.ongame.env;

class ServerUrlConstants {
    public static final String ALPHA_LOGIN_URL = "https://id.loginhost.example/server/account/login";
    public static final String ALPHA_GET_USER_INFO_AUTH_URL =
            "https://id.loginhost.example/server/api/v1/user/GetUserInfoAuth";
    public static final String ALPHA_VERIFY_FACEBOOK_ACCESS_TOKEN_URL =
            "https://id.loginhost.example/server/api/v1/user/VerifyFacebookAccessToken";
    public static final String ALPHA_LOGOUT_URL =
            "https://id.loginhost.example/server/api/v1/user/logout";

    /**
     * ServerCustomUrl keeps these paths and swaps only the scheme and authority, so a path change
     * here also changes every custom-domain URL.
     */
    public static final String REAL_LOGIN_URL = "https://identity.loginhost.example/server/account/login";
    public static final String REAL_GET_USER_INFO_AUTH_URL =
            "https://identity.loginhost.example/server/api/v1/user/GetUserInfoAuth";
    public static final String REAL_VERIFY_FACEBOOK_ACCESS_TOKEN_URL =
            "https://identity.loginhost.example/server/api/v1/user/VerifyFacebookAccessToken";
    public static final String REAL_LOGOUT_URL =
            "https://identity.loginhost.example/server/api/v1/user/logout";
}
