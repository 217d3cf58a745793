package com.milevo.mobill.api.core;

import com.milevo.mobill.api.model.Payload;

/**
 * A market purchase reports each finished step here; the receiver starts the next one. The params
 * are the market's receipt and signature, in that order.
 */
public interface InAppPurchaseStatusCallback {
    void onInitializeInappHelper();

    void needsLaunchPurchaseFlow(Payload sPayload);

    void needsVerificationSignature(Payload sPayload, Object... params);

    void needsConsumePurchase(Payload sPayload, Object... params);

    void needsVerificationReceipt(Payload sPayload, Object... params);

    void needsDeletePurchaseLog(String paymentSeq);
}
