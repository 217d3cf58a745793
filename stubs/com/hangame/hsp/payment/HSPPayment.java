/*
 * Stand-in for the HSP SDK's payment service (com.hangame.hsp.payment.HSPPayment); no store or
 * billing is reached. Every purchase answers unpaid, so there are no products, subscriptions or
 * amounts; purchase info is the product last asked for.
 */
package com.hangame.hsp.payment;

import android.app.Activity;

import com.hangame.hsp.HSPResult;
import com.hangame.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.hangame.hsp.payment.googleplay.v3.model.Purchase;
import com.hangame.hsp.payment.googleplay.v3.model.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class HSPPayment {
    public interface PurchaseCB { void onPurchase(HSPResult result, Object storeResult); }
    public interface ProductInfosCB { void onProductInfos(List<HSPPaymentProductInfo> productInfos, HSPResult result); }
    public interface HSPRedeemCB { void onRedeem(HSPResult result); }
    public interface RequestAvailableAmountCB { void onReceieveResult(long availableAmount, HSPResult result); }

    private static final int UNPAID = 1;

    private static String purchaseInfo;
    private static boolean redeemReceived;

    public static String getPurchaseInfo() { return purchaseInfo; }
    public static boolean isReceivedRedeemBroadcast() { return redeemReceived; }
    public static boolean closePaymentService() { return true; }

    private static void unpaid(String productId, PurchaseCB cb) {
        purchaseInfo = productId;
        cb.onPurchase(new HSPResult(UNPAID, "unpaid"), null);
    }

    public static void purchase(Activity activity, String productId, PurchaseCB cb) { unpaid(productId, cb); }
    public static void purchase(Activity activity, String productId, long receiverMemberNo, PurchaseCB cb) { unpaid(productId, cb); }
    public static void purchase(Activity activity, String productId, String extra, PurchaseCB cb) { unpaid(productId, cb); }

    public static void requestProductInfos(ProductInfosCB cb) { cb.onProductInfos(new ArrayList<HSPPaymentProductInfo>(), HSPResult.ok()); }

    public static void requestGoogleIabProductInfos(List<String> productIds, GooglePlayPurchase.GoogleProductInfoCB cb) {
        List<SkuDetails> products = new ArrayList<SkuDetails>();
        for (String id : productIds) products.add(new SkuDetails(id));
        cb.onProductInfos(products);
    }

    public static void redeem(Activity activity, List<String> productIds, HSPRedeemCB cb) {
        redeemReceived = true;
        cb.onRedeem(HSPResult.ok());
    }

    public static void requestGoogleSubscriptInfos(GooglePlayPurchase.GooglePurchaseCB cb) { cb.onPurchaseInfos(new ArrayList<Purchase>()); }
    public static void requestAvailableAmount(String itemGroup, RequestAvailableAmountCB cb) { cb.onReceieveResult(0, HSPResult.ok()); }
}
