/*
 * Stand-in for the IAP billing SDK's purchase API (com.pridalio.android.iap.InAppPurchase), a
 * billing service that cannot be had here. It answers unpaid: no item is on sale, so the lists come
 * back empty, a purchase fails with a billing error and a retry finds nothing. A purchase runs
 * through the SDK's purchase log (MarketInAppPurchase). Only a test sets billing, which then lists
 * the items and pays.
 */
package com.pridalio.android.iap;

import android.app.Activity;

import com.milevo.mobill.api.core.InAppConfigurationManager;
import com.milevo.mobill.api.core.InAppServer;
import com.milevo.mobill.api.core.MarketInAppPurchase;
import com.pridalio.android.iap.exception.InAppPurchaseException;

import org.json.JSONArray;
import org.json.JSONObject;

public class InAppPurchase {

    public interface PurchaseCallback {
        void onCallback(JSONObject result, InAppPurchaseException e);
    }

    public interface PurchaseListCallback {
        void onCallback(JSONArray result, InAppPurchaseException e);
    }

    public interface IncompletePurchasesCallback {
        void onCallback(JSONObject result, InAppPurchaseException e);
    }

    public interface ItemListCallback {
        void onCallback(JSONArray result, InAppPurchaseException e);
    }

    /**
     * A paying billing service: the items on sale (itemSeq, marketItemId, itemName, price,
     * currency), and the market's receipt and signature for a paid item.
     */
    public interface Billing {
        JSONArray items();

        String[] pay(String marketItemId);
    }

    // Null, so unpaid, unless a test sets it.
    public static Billing billing;

    // The stand-in has no IAP server, so the phase, the debug flag and the app id change nothing.
    public void registerServerPhase(InAppServer server) {
    }

    public void setDebugMode(boolean debugMode) {
    }

    public void registerAppId(long appId) {
    }

    // Throws IllegalArgumentException for a store code that is no market.
    public void registerMarketId(String marketId) {
        InAppConfigurationManager.getInstance().setMarket(InAppConfigurationManager.Market.valueOf(marketId));
    }

    public void registerUserId(String userId) {
        InAppConfigurationManager.getInstance().setUserSession(userId);
    }

    public void requestPurchase(Activity activity, long itemSeq, PurchaseCallback callback) {
        JSONObject item = null;
        JSONArray items = items();
        for (int i = 0; item == null && i < items.length(); i++) {
            if (items.optJSONObject(i).optLong("itemSeq") == itemSeq) {
                item = items.optJSONObject(i);
            }
        }
        MarketInAppPurchase.purchase(activity, item, callback);
    }

    // Each paid purchase is consumed in its own flow, so none is left unconsumed.
    public void queryPurchases(Activity activity, PurchaseListCallback callback) {
        callback.onCallback(new JSONArray(), null);
    }

    public void processesIncompletePurchases(Activity activity, IncompletePurchasesCallback callback) {
        callback.onCallback(new JSONObject(), null);
    }

    public void queryItems(Activity activity, ItemListCallback callback) {
        callback.onCallback(items(), null);
    }

    public void queryTCConsoleItems(Activity activity, ItemListCallback callback) {
        callback.onCallback(items(), null);
    }

    private static JSONArray items() {
        return billing == null ? new JSONArray() : billing.items();
    }
}
