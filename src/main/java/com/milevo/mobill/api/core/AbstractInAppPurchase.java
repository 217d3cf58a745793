package com.milevo.mobill.api.core;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.milevo.common.INECallback;
import com.milevo.mobill.api.model.Payload;
import com.milevo.mobill.api.model.Payment;
import com.pridalio.android.iap.InAppPurchase;

import org.json.JSONArray;

/**
 * One purchase in a market, step by step: the helper starts, the inventory is queried, the
 * purchase flow runs, the signature is verified, the purchase is consumed and the receipt is
 * verified. Each step reports to statusCallback, which starts the next. The queries and the
 * activity's events do nothing unless a market needs them.
 */
public abstract class AbstractInAppPurchase {
    protected final AbstractInAppRequester apiRequester;
    protected Payment payment;
    protected Activity activity;
    protected InAppPurchase.PurchaseCallback callback;
    protected INECallback apiCallback;
    protected InAppPurchaseStatusCallback statusCallback;
    // When true, the purchase flow starts once the inventory has been queried.
    protected boolean purchaseInInitialize;

    public AbstractInAppPurchase(AbstractInAppRequester apiRequester) {
        this.apiRequester = apiRequester;
    }

    public abstract void initializeInappHelper();

    public abstract void queryInventory();

    public abstract void launchPurchaseFlow(Payload sPayload);

    public abstract void verifySignature(Payload sPayload, Object... params);

    public abstract void consumePurchase(Payload sPayload, Object... params);

    public abstract void verifyReceipt(Payload sPayload, Object... params);

    public void queryItemDetails(Activity activity, JSONArray itemIds, INECallback iabQueryCallback) {
    }

    public void processesIncompletePurchases(Activity activity, INECallback iabPurchaseCallback, JsonElement itemResult) {
    }

    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }

    public void onRestart() {
    }
}
