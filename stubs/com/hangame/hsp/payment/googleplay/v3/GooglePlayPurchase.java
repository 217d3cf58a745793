/* Stand-in for the HSP SDK's Google Play store callbacks (com.hangame.hsp.payment.googleplay.v3.GooglePlayPurchase). */
package com.hangame.hsp.payment.googleplay.v3;

import com.hangame.hsp.payment.googleplay.v3.model.Purchase;
import com.hangame.hsp.payment.googleplay.v3.model.SkuDetails;

import java.util.List;

public class GooglePlayPurchase {
    public interface GoogleProductInfoCB { void onProductInfos(List<SkuDetails> products); }
    public interface GooglePurchaseCB { void onPurchaseInfos(List<Purchase> purchases); }
}
