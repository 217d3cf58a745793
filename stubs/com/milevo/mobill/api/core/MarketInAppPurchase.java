/*
 * Stand-in for the IAP SDK's market purchase (com.milevo.mobill.api.core): the store app's billing
 * and the IAP server's checks, which cannot be had here. It runs wrapped in InternalInAppPurchase,
 * so each step goes through the purchase log and a logged purchase resumes when the helper starts.
 * It answers unpaid: an item that no billing service sells (every item, unless a test sets
 * InAppPurchase.billing) fails with a billing error when the helper starts.
 */
package com.milevo.mobill.api.core;

import android.app.Activity;

import com.milevo.mobill.api.exception.InAppExceptionType;
import com.milevo.mobill.api.model.Payload;
import com.milevo.mobill.api.model.Payment;
import com.pridalio.android.iap.InAppPurchase;
import com.pridalio.android.iap.exception.InAppPurchaseException;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketInAppPurchase extends AbstractInAppPurchase {
    private final JSONObject item;

    private MarketInAppPurchase(JSONObject item) {
        // No IAP server to send requests to: the stand-in passes its checks itself.
        super(null);
        this.item = item;
    }

    public static void purchase(Activity activity, JSONObject item, InAppPurchase.PurchaseCallback callback) {
        InAppConfigurationManager.getInstance().setContext(activity.getApplicationContext());
        InternalInAppPurchase internal = new InternalInAppPurchase(null);
        internal.setInAppPurchase(new MarketInAppPurchase(item));
        internal.payment = new Payment(item == null ? null : item.optString("marketItemId"));
        internal.activity = activity;
        internal.callback = callback;
        internal.purchaseInInitialize = true;
        internal.initializeInappHelper();
    }

    @Override
    public void initializeInappHelper() {
        if (item == null || InAppConfigurationManager.getInstance().getMarket() == null) {
            callback.onCallback(null, new InAppPurchaseException(InAppExceptionType.INAPP_BILLING_UNAVAILABLE));
            return;
        }
        statusCallback.onInitializeInappHelper();
    }

    // Each paid purchase is consumed in its own flow, so the inventory holds nothing.
    @Override
    public void queryInventory() {
        if (purchaseInInitialize) {
            statusCallback.needsLaunchPurchaseFlow(new Payload(UUID.randomUUID().toString(), InAppConfigurationManager.getInstance().getUserSession()));
        }
    }

    @Override
    public void launchPurchaseFlow(Payload sPayload) {
        String[] paid = InAppPurchase.billing.pay(payment.getMarketItemId());
        statusCallback.needsVerificationSignature(sPayload, paid[0], paid[1]);
    }

    @Override
    public void verifySignature(Payload sPayload, Object... params) {
        statusCallback.needsConsumePurchase(sPayload, params);
    }

    @Override
    public void consumePurchase(Payload sPayload, Object... params) {
        statusCallback.needsVerificationReceipt(sPayload, params);
    }

    @Override
    public void verifyReceipt(Payload sPayload, Object... params) {
        statusCallback.needsDeletePurchaseLog(sPayload.getPaymentSeq());
        try {
            callback.onCallback(new JSONObject(item.toString()).put("paymentSeq", sPayload.getPaymentSeq()).put("purchaseToken", params[0]), null);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
