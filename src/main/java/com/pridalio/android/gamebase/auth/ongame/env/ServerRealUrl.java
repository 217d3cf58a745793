/*
 * Supplies the fixed real-host endpoints from ServerUrlConstants; ServerUrlManager picks this set
 * when initialized with EnvType.REAL, and each getter returns its constant unchanged.
 */
package com.pridalio.android.gamebase.auth.ongame.env;

class ServerRealUrl implements ServerUrl {
    @Override
    public String getLoginUrl() {
        return ServerUrlConstants.REAL_LOGIN_URL;
    }

    @Override
    public String getUserInfoUrl() {
        return ServerUrlConstants.REAL_GET_USER_INFO_AUTH_URL;
    }

    @Override
    public String getVerifyFacebookAccessTokenUrl() {
        return ServerUrlConstants.REAL_VERIFY_FACEBOOK_ACCESS_TOKEN_URL;
    }

    @Override
    public String getLogoutUrl() {
        return ServerUrlConstants.REAL_LOGOUT_URL;
    }
}
