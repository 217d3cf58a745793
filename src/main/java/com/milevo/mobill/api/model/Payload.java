package com.milevo.mobill.api.model;

/**
 * One payment at the IAP server, made for a user session at the time it was created.
 */
public class Payload {
    private final String paymentSeq;
    private final String userSession;
    private final long requestTime = System.currentTimeMillis();

    public Payload(String paymentSeq, String userSession) {
        this.paymentSeq = paymentSeq;
        this.userSession = userSession;
    }

    public String getPaymentSeq() {
        return paymentSeq;
    }

    public long getRequestTime() {
        return requestTime;
    }
}
