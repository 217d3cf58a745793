package com.pridalio.android.gamebase.base.purchase;

import android.app.Activity;

import com.pridalio.android.gamebase.base.GamebaseException;

import java.util.List;

/**
 * A purchase adapter over a store's billing: it is started with init(), set up for the logged-in
 * user with initializePurchase(), then buys items and lists them.
 */
public interface Purchasable {

    interface PurchaseCallback<T> {
        void onSuccess(T result);

        void onError(GamebaseException e);
    }

    void init();

    void initializePurchase(String zoneType, boolean debugMode, long appId, String storeCode, String userId);

    void requestPurchase(Activity activity, long itemSeq, PurchaseCallback<PurchasableReceipt> callback);

    void requestItemListOfNotConsumed(Activity activity, PurchaseCallback<List<PurchasableReceipt>> callback);

    void requestRetryTransaction(Activity activity, PurchaseCallback<PurchasableRetryTransactionResult> callback);

    void requestItemListPurchasable(Activity activity, PurchaseCallback<List<PurchasableItem>> callback);

    void requestItemListAtIAPConsole(Activity activity, PurchaseCallback<List<PurchasableItem>> callback);

    void requestItemListAtMarketConsole(Activity activity, PurchaseCallback<List<PurchasableItem>> callback);
}
