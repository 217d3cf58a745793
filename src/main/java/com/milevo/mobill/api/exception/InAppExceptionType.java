/*
 * Pairs each IAP failure with a fixed numeric code and an English message, both set in the
 * constructor and read back through the getters. The three constants use codes 1, 2 and 3, one
 * apiece.
 */
package com.milevo.mobill.api.exception;

/**
 * The IAP SDK's errors, each with its own code.
 */
public enum InAppExceptionType {
    USER_CANCEL(1, "The user canceled the purchase."),
    INAPP_ONGATE_CASH_INSUFFICIENT_ERROR(2, "The Ongate cash is insufficient."),
    INAPP_BILLING_UNAVAILABLE(3, "Billing is unavailable for the item.");

    private final int errorCode;
    private final String message;

    InAppExceptionType(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
