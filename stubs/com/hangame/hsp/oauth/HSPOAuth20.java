/* Stand-in for the HSP SDK's OAuth 2.0 credentials (com.hangame.hsp.oauth.HSPOAuth20), as given to it. */
package com.hangame.hsp.oauth;

import com.hangame.hsp.HSPOAuthProvider;

public class HSPOAuth20 {
    private final HSPOAuthProvider serviceProvider;
    private final String consumerKey, consumerSecret, accessToken;

    public HSPOAuth20(HSPOAuthProvider serviceProvider, String consumerKey, String consumerSecret, String accessToken) {
        this.serviceProvider = serviceProvider;
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        this.accessToken = accessToken;
    }

    public HSPOAuthProvider getServiceProvider() { return serviceProvider; }
    public String getConsumerKey() { return consumerKey; }
    public String getConsumerSecret() { return consumerSecret; }
    public boolean hasAccessToken() { return accessToken != null; }
    public String getAccessToken() { return accessToken; }
}
