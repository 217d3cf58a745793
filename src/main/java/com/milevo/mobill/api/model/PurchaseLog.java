/*
 * Holds one row of the purchase log without change once built. The constructor takes every column
 * in the table's order, and the getters hand the values back for PurchaseLogDaoHelper to write.
 * The status is what marks how far the payment got, and requestTime orders the rows when getAll
 * reads them.
 */
package com.milevo.mobill.api.model;

/**
 * A purchase step kept in the local purchase log, keyed by its payment sequence.
 */
public class PurchaseLog {
    private final String paymentSeq;
    private final String marketItemId;
    private final String userSession;
    private final String receipt;
    private final String signature;
    private final PurchaseStatus status;
    private final long requestTime;

    public PurchaseLog(String paymentSeq, String marketItemId, String userSession, String receipt, String signature, PurchaseStatus status, long requestTime) {
        this.paymentSeq = paymentSeq;
        this.marketItemId = marketItemId;
        this.userSession = userSession;
        this.receipt = receipt;
        this.signature = signature;
        this.status = status;
        this.requestTime = requestTime;
    }

    public String getPaymentSeq() {
        return paymentSeq;
    }

    public String getMarketItemId() {
        return marketItemId;
    }

    public String getUserSession() {
        return userSession;
    }

    public String getReceipt() {
        return receipt;
    }

    public String getSignature() {
        return signature;
    }

    public PurchaseStatus getStatus() {
        return status;
    }

    public long getRequestTime() {
        return requestTime;
    }

    /**
     * Each status test compares against a single constant, so a null status answers false to both
     * isPurchased and isConsumed.
     */
    public boolean isPurchased() {
        return status == PurchaseStatus.PURCHASED;
    }

    public boolean isConsumed() {
        return status == PurchaseStatus.CONSUMED;
    }

    @Override
    public String toString() {
        // Leaves out receipt and signature, so only the identity, status and request time appear
        // in the text.
        return "PurchaseLog{paymentSeq=" + paymentSeq + ", marketItemId=" + marketItemId + ", userSession=" + userSession
                + ", status=" + status + ", requestTime=" + requestTime + "}";
    }
}
