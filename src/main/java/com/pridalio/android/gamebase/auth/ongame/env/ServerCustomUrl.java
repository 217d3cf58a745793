/*
 * Builds the endpoint set for a caller-given domain by taking each real-host URL and swapping in
 * that domain's scheme and authority while keeping the path. All four URLs are computed once in
 * the constructor, and the getters only return them.
 */
package com.pridalio.android.gamebase.auth.ongame.env;

import android.net.Uri;

class ServerCustomUrl implements ServerUrl {
    private final String mLoginUrl;
    private final String mUserInfoUrl;
    private final String mVerifyFacebookAccessTokenUrl;
    private final String mLogoutUrl;

    public ServerCustomUrl(String domain) {
        mLoginUrl = changeDomain(ServerUrlConstants.REAL_LOGIN_URL, domain);
        mUserInfoUrl = changeDomain(ServerUrlConstants.REAL_GET_USER_INFO_AUTH_URL, domain);
        mVerifyFacebookAccessTokenUrl = changeDomain(ServerUrlConstants.REAL_VERIFY_FACEBOOK_ACCESS_TOKEN_URL, domain);
        mLogoutUrl = changeDomain(ServerUrlConstants.REAL_LOGOUT_URL, domain);
    }

    @Override
    public String getLoginUrl() {
        return mLoginUrl;
    }

    @Override
    public String getUserInfoUrl() {
        return mUserInfoUrl;
    }

    @Override
    public String getVerifyFacebookAccessTokenUrl() {
        return mVerifyFacebookAccessTokenUrl;
    }

    @Override
    public String getLogoutUrl() {
        return mLogoutUrl;
    }

    /**
     * Keeps the path, query and fragment of targetUri and replaces only its scheme and its
     * authority (host and port) with those parsed from domain, so domain should carry a scheme as
     * well as a host.
     */
    private static String changeDomain(String targetUri, String domain) {
        Uri domainUri = Uri.parse(domain);
        Uri resultUri = Uri.parse(targetUri).buildUpon()
                .scheme(domainUri.getScheme())
                .encodedAuthority(domainUri.getEncodedAuthority()).build();
        return resultUri.toString();
    }
}
