/*
 * Supplies the fixed alpha-host endpoints from ServerUrlConstants; ServerUrlManager picks this set
 * when initialized with EnvType.ALPHA, and each getter returns its constant unchanged.
 */
package com.pridalio.android.gamebase.auth.ongame.env;

class ServerAlphaUrl implements ServerUrl {
    @Override
    public String getLoginUrl() {
        return ServerUrlConstants.ALPHA_LOGIN_URL;
    }

    @Override
    public String getUserInfoUrl() {
        return ServerUrlConstants.ALPHA_GET_USER_INFO_AUTH_URL;
    }

    @Override
    public String getVerifyFacebookAccessTokenUrl() {
        return ServerUrlConstants.ALPHA_VERIFY_FACEBOOK_ACCESS_TOKEN_URL;
    }

    @Override
    public String getLogoutUrl() {
        return ServerUrlConstants.ALPHA_LOGOUT_URL;
    }
}
