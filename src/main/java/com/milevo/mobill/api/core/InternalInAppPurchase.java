/*
 * Wraps another in-app purchase implementation, forwarding every operation to it with a debug log,
 * and keeps a local purchase log so an interrupted purchase can resume. On initialization it
 * copies its inherited state into the wrapped instance and installs its own status callback. The
 * wrapped instance then reports each step back through that callback. Before signature
 * verification the callback stores a PURCHASED log, before receipt verification it marks the log
 * CONSUMED, and on request it deletes the log. When the helper is ready, a leftover log for the
 * current item and user session resumes verification; otherwise the inventory is queried.
 */
package com.milevo.mobill.api.core;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.milevo.common.INECallback;
import com.milevo.mobill.api.internal.PurchaseLogDaoHelper;
import com.milevo.mobill.api.internal.PurchaseLogDaoHelperFactory;
import com.milevo.mobill.api.model.Payload;
import com.milevo.mobill.api.model.PurchaseLog;
import com.milevo.mobill.api.model.PurchaseStatus;
import com.milevo.mobill.util.Logger;

import java.util.List;

import org.json.JSONArray;

class InternalInAppPurchase extends AbstractInAppPurchase {
    private static final String TAG = "[InternalInAppPurchase]";
    /**
     * Target of every delegated call; it is null until setInAppPurchase runs, so that must come
     * before any other method.
     */
    private AbstractInAppPurchase inAppPurchase;
    /**
     * Receives step notifications from the wrapped instance and writes the matching local log
     * change before passing the step back to it.
     */
    private InAppPurchaseStatusCallback mStatusCallback = new InAppPurchaseStatusCallback() {
        @Override
        public void onInitializeInappHelper() {
            // A resumed leftover purchase takes the place of the inventory query, so at most one
            // of the two starts here.
            if (!checkIncompletedPurchaseLogs()) {
                queryInventory();
            }

        }

        @Override
        public void needsLaunchPurchaseFlow(Payload sPayload) {
            launchPurchaseFlow(sPayload);
        }

        @Override
        public void needsVerificationSignature(Payload sPayload, Object... params) {
            PurchaseLogDaoHelper helper = PurchaseLogDaoHelperFactory.createInstance();

            //make local transaction
            PurchaseLog log = new PurchaseLog(sPayload.getPaymentSeq(), payment.getMarketItemId(), InAppConfigurationManager.getInstance().getUserSession(), (String) params[0], (String) params[1], PurchaseStatus.PURCHASED, sPayload.getRequestTime());
            // The log is stored before verification begins, so a verification cut short can later
            // be found and retried by checkIncompletedPurchaseLogs. params[0] and params[1] must
            // be Strings; they are stored in the log fields that are later read back with
            // getReceipt and getSignature, in that order.
            helper.insertOrUpdate(log);

            //send verification signature
            verifySignature(sPayload, params);
        }

        @Override
        public void needsConsumePurchase(Payload sPayload, Object... params) {
            //send consume
            consumePurchase(sPayload, params);
        }

        @Override
        public void needsVerificationReceipt(Payload sPayload, Object... params) {
            //update local transaction to consume status
            PurchaseLogDaoHelper helper = PurchaseLogDaoHelperFactory.createInstance();
            // Marking the log CONSUMED first lets a failed receipt verification resume from
            // verifyReceipt rather than from the signature step.
            helper.update(sPayload.getPaymentSeq(), PurchaseStatus.CONSUMED);

            //send verification receipt
            verifyReceipt(sPayload, params);
        }

        @Override
        public void needsDeletePurchaseLog(String paymentSeq) {
            //delete local transaction
            PurchaseLogDaoHelper helper = PurchaseLogDaoHelperFactory.createInstance();
            // Removing the log ends recovery for this payment, so a later initialization will not
            // resume it.
            helper.delete(paymentSeq);
        }
    };

    InternalInAppPurchase(AbstractInAppRequester apiRequester) {
        super(apiRequester);
    }

    void setInAppPurchase(AbstractInAppPurchase inAppPurchase) {
        this.inAppPurchase = inAppPurchase;
    }

    @Override
    public void initializeInappHelper() {
        Logger.d("InternalInAppPurchase.initializeIabHelper()");
        //pass state and status callback to the wrapped purchase.
        inAppPurchase.payment = payment;
        inAppPurchase.activity = activity;
        inAppPurchase.callback = callback;
        inAppPurchase.apiCallback = apiCallback;
        // Installing this wrapper's callback routes the wrapped instance's step notifications
        // through the local log handling above.
        inAppPurchase.statusCallback = mStatusCallback;
        inAppPurchase.purchaseInInitialize = purchaseInInitialize;
        inAppPurchase.initializeInappHelper();
    }

    /**
     * check incompleted purchase logs in db.
     *
     * @return true if an incompleted purchase log was found and is being processed
     */
    private boolean checkIncompletedPurchaseLogs() {
        // Looks only at logs for the current payment item and user session. The Payload is rebuilt
        // from the stored paymentSeq and the current session, and the stored receipt and signature
        // become the verification params.
        boolean result = false;

        PurchaseLogDaoHelper helper = PurchaseLogDaoHelperFactory.createInstance();
        boolean isExists = helper.hasElements(payment.getMarketItemId(), InAppConfigurationManager.getInstance().getUserSession());
        if (isExists) {
            List<PurchaseLog> logs = helper.getAll(payment.getMarketItemId(), InAppConfigurationManager.getInstance().getUserSession());
            Logger.d("[InternalInAppPurchase]checkIncompletedPurchaseLogs() - PurchaseLog is exists");

            for (PurchaseLog log : logs) {
                Logger.i("[InternalInAppPurchase]Purchase Local Log > %s", log);
                Payload sPayload = new Payload(log.getPaymentSeq(), InAppConfigurationManager.getInstance().getUserSession());
                // A PURCHASED log is resumed only for markets without inventory support; with
                // inventory support it is skipped and the loop moves on to the next log.
                if (log.isPurchased() && !InAppConfigurationManager.getInstance().getMarket().isSupportedInventory()) {
                    //send verification signature
                    verifySignature(sPayload, log.getReceipt(), log.getSignature());
                    Logger.d("[InternalInAppPurchase] PurchaseLog in DB exist : call verifySignature");
                    result = true;
                    // Only the first resumable log is handled per call; any others stay in the
                    // database.
                    break;
                } else if (log.isConsumed()) {
                    //send verification receipt
                    verifyReceipt(sPayload, log.getReceipt(), log.getSignature());
                    Logger.d("[InternalInAppPurchase] PurchaseLog in DB exist : call verifyReceipt");
                    result = true;
                    break;
                }
            }
        }
        // Returns false when there are no logs or when none is resumable, for example a single
        // PURCHASED log on a market that supports inventory.
        return result;
    }

    @Override
    public void queryInventory() {
        Logger.d("InternalInAppPurchase.queryInventory()");
        inAppPurchase.queryInventory();
    }

    @Override
    public void launchPurchaseFlow(Payload sPayload) {
        Logger.d("InternalInAppPurchase.launchPurchaseFlow()");
        inAppPurchase.launchPurchaseFlow(sPayload);
    }

    @Override
    public void verifySignature(Payload sPayload, Object... params) {
        Logger.d("InternalInAppPurchase.verifySignature()");
        inAppPurchase.verifySignature(sPayload, params);
    }

    @Override
    public void consumePurchase(Payload sPayload, Object... params) {
        Logger.d("InternalInAppPurchase.consumePurchase()");
        inAppPurchase.consumePurchase(sPayload, params);
    }

    @Override
    public void verifyReceipt(Payload sPayload, Object... params) {
        Logger.d("InternalInAppPurchase.verifyReceipt()");
        inAppPurchase.verifyReceipt(sPayload, params);
    }

    @Override
    public void queryItemDetails(Activity activity, JSONArray itemIds, INECallback iabQueryCallback) {
        Logger.d("InternalInAppPurchase.queryItemDetails()");

        inAppPurchase.queryItemDetails(activity, itemIds, iabQueryCallback);
    }

    @Override
    public void processesIncompletePurchases(Activity activity, INECallback iabPurchaseCallback, JsonElement itemResult) {
        Logger.d("InternalInAppPurchase.processesIncompletePurchases()");
        inAppPurchase.processesIncompletePurchases(activity, iabPurchaseCallback, itemResult);
    }

    @Override
    public void onResume() {
        Logger.d("InternalInAppPurchase.onResume()");
        inAppPurchase.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("InternalInAppPurchase.onActivityResult()");
        inAppPurchase.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        Logger.d("InternalInAppPurchase.onDestroy()");
        inAppPurchase.onDestroy();
    }

    @Override
    public void onRestart() {
        Logger.d("InternalInAppPurchase.onRestart()");
        inAppPurchase.onRestart();
    }
}
