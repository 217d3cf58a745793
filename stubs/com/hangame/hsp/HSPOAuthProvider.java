/* Stand-in for the HSP SDK's sign-in providers (com.hangame.hsp.HSPOAuthProvider). */
package com.hangame.hsp;

public enum HSPOAuthProvider { HSP_OAUTHPROVIDER_FACEBOOK, HSP_OAUTHPROVIDER_TWITTER, HSP_OAUTHPROVIDER_GOOGLE }
