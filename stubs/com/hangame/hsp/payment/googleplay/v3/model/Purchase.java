/* Stand-in for the HSP SDK's Google Play purchase (com.hangame.hsp.payment.googleplay.v3.model.Purchase): the type alone, as nothing is bought. */
package com.hangame.hsp.payment.googleplay.v3.model;

public interface Purchase {
    String getOrderId();
    String getSku();
    long getPurchaseTime();
    int getPurchaseState();
    String getDeveloperPayload();
    String getToken();
    String getAutoRenewing();
    String getSignature();
}
