package com.milevo.mobill.api.core;

import android.content.Context;

/**
 * The IAP SDK's settings for the current user: the application context, the user session and the
 * market.
 */
public class InAppConfigurationManager {
    private static final InAppConfigurationManager INSTANCE = new InAppConfigurationManager();

    private Context context;
    private String userSession;
    private Market market;

    /**
     * The markets by store code. A market that supports inventory lists the purchases not consumed
     * yet, so a purchase stopped after payment is found there again.
     */
    public enum Market {
        GG(true),
        ONESTORE(false);

        private final boolean supportedInventory;

        Market(boolean supportedInventory) {
            this.supportedInventory = supportedInventory;
        }

        public boolean isSupportedInventory() {
            return supportedInventory;
        }
    }

    public static InAppConfigurationManager getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getUserSession() {
        return userSession;
    }

    public void setUserSession(String userSession) {
        this.userSession = userSession;
    }

    public Market getMarket() {
        return market;
    }

    public void setMarket(Market market) {
        this.market = market;
    }
}
