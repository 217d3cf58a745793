/*
 * Endpoint getters shared by the alpha, real, custom and manager sets.
 */
package com.pridalio.android.gamebase.auth.ongame.env;

public interface ServerUrl {
    String getLoginUrl();
    String getUserInfoUrl();
    String getVerifyFacebookAccessTokenUrl();
    String getLogoutUrl();
}
