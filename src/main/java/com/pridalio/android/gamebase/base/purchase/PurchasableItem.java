package com.pridalio.android.gamebase.base.purchase;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * An item on sale, as the billing SDK lists it. itemSeq is the key that a purchase asks for.
 */
public class PurchasableItem extends ValueObject {
    public long itemSeq;
    public String itemName;
    public String marketItemId;
    public float price;
    public String currency;
}
