package com.pridalio.android.gamebase.auth.ongame.intent;

import android.content.Context;
import android.content.Intent;

/**
 * Web Login Activity 를 시작할 때 넘겨주는 Intent
 */
public class WebLoginStartIntent extends Intent {
    /**
     * The web login activity reads these keys back through the getters, so both sides must use the
     * same strings.
     */
    private static final String EXTRA_CLIENT_ID = "client_id";
    private static final String EXTRA_REDIRECT_URI = "redirect_uri";

    /**
     * Constructor
     */
    public WebLoginStartIntent() {
    }

    /**
     * Constructor
     *
     * @param intent Intent
     */
    public WebLoginStartIntent(Intent intent) {
        // Lets the receiving activity wrap its incoming intent to read the client id and redirect
        // uri.
        super(intent);
    }

    /**
     * Constructor
     *
     * @param packageContext A Context of the application package implementing this class.
     * @param cls            The component class that is to be used for the intent.
     */
    public WebLoginStartIntent(Context packageContext, Class<?> cls) {
        super(packageContext, cls);
    }

    /**
     * Set client id
     *
     * @param clientId Web login server 의 client id
     */
    public void setExtraClientId(String clientId) {
        putExtra(EXTRA_CLIENT_ID, clientId);
    }

    /**
     * Web login server 의 client id
     *
     * @return client id
     */
    public String getExtraClientId() {
        // Returns null when the extra is absent.
        return getStringExtra(EXTRA_CLIENT_ID);
    }

    /**
     * Set redirect uri
     *
     * @param redirectUri redirect uri
     */
    public void setExtraRedirectUri(String redirectUri) {
        putExtra(EXTRA_REDIRECT_URI, redirectUri);
    }

    /**
     * Get redirect uri
     *
     * @return redirect uri
     */
    public String getExtraRedirectUri() {
        return getStringExtra(EXTRA_REDIRECT_URI);
    }
}
