/*
 * Holds the adapter's build version string, which init logs.
 */
package com.pridalio.android.gamebase.purchase.iap;

public class PurchaseAdapterVersion {

    public static final String BUILD = "1.1.5";
}
