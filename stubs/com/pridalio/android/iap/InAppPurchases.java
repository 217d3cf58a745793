/*
 * Stand-in for the IAP billing SDK's entry point (com.pridalio.android.iap.InAppPurchases), a
 * billing service that cannot be had here. It answers unpaid; see InAppPurchase.
 */
package com.pridalio.android.iap;

public class InAppPurchases {

    public static final InAppPurchase InAppPurchase = new InAppPurchase();

    public static String getSdkVersion() {
        return "stand-in";
    }
}
