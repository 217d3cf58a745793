package com.pridalio.android.gamebase.base.purchase;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * The receipt of a paid purchase, as the billing SDK gives it back.
 */
public class PurchasableReceipt extends ValueObject {
    public long itemSeq;
    public float price;
    public String currency;
    public String paymentSeq;
    public String purchaseToken;
}
