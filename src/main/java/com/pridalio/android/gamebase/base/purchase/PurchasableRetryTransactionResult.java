package com.pridalio.android.gamebase.base.purchase;

import com.pridalio.android.gamebase.base.ValueObject;

import java.util.List;

/**
 * What a retry of the unfinished purchases did: the receipts it finished and those that failed
 * again.
 */
public class PurchasableRetryTransactionResult extends ValueObject {
    public List<PurchasableReceipt> successList;
    public List<PurchasableReceipt> failList;
}
