/*
 * Stand-in for the IAP billing SDK's error (com.pridalio.android.iap.exception.InAppPurchaseException):
 * an error code and message of the SDK's InAppExceptionType.
 */
package com.pridalio.android.iap.exception;

import com.milevo.mobill.api.exception.InAppExceptionType;

public class InAppPurchaseException extends Exception {
    private final int errorCode;

    public InAppPurchaseException(InAppExceptionType type) {
        super(type.getMessage());
        errorCode = type.getErrorCode();
    }

    public int getErrorCode() {
        return errorCode;
    }
}
