package com.milevo.mobill.api.internal;

import com.milevo.mobill.api.core.InAppConfigurationManager;

/**
 * Opens the purchase log of the application that the IAP SDK was set up in.
 */
public class PurchaseLogDaoHelperFactory {

    public static PurchaseLogDaoHelper createInstance() {
        return new PurchaseLogDaoHelper(InAppConfigurationManager.getInstance().getContext());
    }
}
