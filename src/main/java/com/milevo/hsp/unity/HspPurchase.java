/*
 * Bridges Unity calls to the payment and item-delivery SDK through two integer-keyed entry points.
 * hspPurchaseGet handles synchronous queries and returns a string. hspPurchaseCall starts
 * asynchronous operations and later answers with a UnityMessage sent to the given handle.
 * Arguments arrive packed in paramMsg, which is loaded into a UnityMessage and read field by
 * field, so the Unity side must write fields in the order each case reads them. Replies are built
 * as new messages inside the callbacks, mostly as a count followed by fixed-order fields for each
 * record.
 */
package com.milevo.hsp.unity;

import com.hangame.hsp.HSPResult;
import com.hangame.hsp.itemdelivery.HSPItemDelivery;
import com.hangame.hsp.itemdelivery.HSPItemInfo;
import com.hangame.hsp.payment.HSPPayment;
import com.hangame.hsp.payment.HSPPaymentProductInfo;
import com.hangame.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.hangame.hsp.payment.googleplay.v3.model.Purchase;
import com.hangame.hsp.payment.googleplay.v3.model.SkuDetails;
import com.hangame.hsp.util.Log;
import com.unity3d.player.UnityPlayer;

import java.util.List;

public class HspPurchase {

  public static String hspPurchaseGet(int getKeyType, String paramMsg) {
    String retMsg = null;

    // Key 0 returns the purchase info as given. Keys 1 and 2 return their results as text via
    // String.valueOf, and key 3 finishes an item delivery. Any other key returns null.
    switch (getKeyType) {
    case 0:
      retMsg = HSPPayment.getPurchaseInfo();
      break;

    case 1:
      retMsg = String.valueOf(HSPPayment.isReceivedRedeemBroadcast());
      break;

    case 2:
      retMsg = String.valueOf(HSPPayment.closePaymentService());
      break;

    case 3:
      // paramMsg must hold a long transaction id followed by a list of longs, read in that order.
      UnityMessage msg = new UnityMessage();
      msg.setMessage(paramMsg);
      long itemTxId = msg.getLongValue();
      List<Long> itemSeqList = msg.getLongList();
      retMsg = String.valueOf(HSPItemDelivery.finishItemDelivery(itemTxId, itemSeqList));
      break;

    default:
      break;
    }

    return retMsg;
  }

  /**
   * Unknown keys do nothing and send no reply. The outer msg is used only to read arguments; each
   * callback declares its own msg, which shadows it.
   */
  public static void hspPurchaseCall(int methodKey, final int handle, String paramMsg) {
    UnityMessage msg = new UnityMessage();
    msg.setMessage(paramMsg);

    switch (methodKey) {
    // Cases 0 to 2 differ only in the extra argument, and all reply with onPurchase carrying the
    // HSPResult. The googleResult object is not forwarded.
    case 0: { // purchase
      String productId = msg.getStringValue();
      HSPPayment.purchase(UnityPlayer.currentActivity, productId, new HSPPayment.PurchaseCB() {
        @Override
        public void onPurchase(HSPResult result, Object googleResult) {
          UnityMessage msg = new UnityMessage("onPurchase");
          msg.sendMessage(handle, result);
        }
      });
      break;
    }

    case 1: { // purchase for a receiver member
      String productId = msg.getStringValue();
      long receiverMemberNo = msg.getLongValue();
      HSPPayment.purchase(UnityPlayer.currentActivity, productId, receiverMemberNo, new HSPPayment.PurchaseCB() {
        @Override
        public void onPurchase(HSPResult result, Object googleResult) {
          UnityMessage msg = new UnityMessage("onPurchase");
          msg.sendMessage(handle, result);
        }
      });
      break;
    }

    case 2: { // purchase with extra data
      // The product id is read before the extra string, so the Unity side must write them in that
      // order or the two values swap.
      String productId = msg.getStringValue();
      String paymentExtra = msg.getStringValue();
      HSPPayment.purchase(UnityPlayer.currentActivity, productId, paymentExtra, new HSPPayment.PurchaseCB() {
        @Override
        public void onPurchase(HSPResult result, Object googleResult) {
          UnityMessage msg = new UnityMessage("onPurchase");
          msg.sendMessage(handle, result);
        }
      });

      break;
    }

    case 3: { // product infos
      HSPPayment.requestProductInfos(new HSPPayment.ProductInfosCB() {
        @Override
        public void onProductInfos(List<HSPPaymentProductInfo> productInfoList, HSPResult result) {
          UnityMessage msg = new UnityMessage("onProductInfosLoad");
          msg.addObjectList(productInfoList);
          msg.sendMessage(handle, result);
        }
      });
      break;
    }

    case 4: { // Google product infos
      // The reply is a count, then seven strings per product in the order below, sent with null in
      // place of an HSPResult. A null list is logged and sent as a count of 0.
      List<String> productIds = msg.getStringList();
      HSPPayment.requestGoogleIabProductInfos(productIds, new GooglePlayPurchase.GoogleProductInfoCB() {
        @Override
        public void onProductInfos(List<SkuDetails> skuDetailResultList) {
          UnityMessage msg = new UnityMessage("onGoogleProductInfosLoad");
          if (skuDetailResultList != null) {
            msg.addIntValue(skuDetailResultList.size());
            for (SkuDetails skuDetailResult : skuDetailResultList) {
              msg.addStringValue(skuDetailResult.getSku());
              msg.addStringValue(skuDetailResult.getType());
              msg.addStringValue(skuDetailResult.getPrice());
              msg.addStringValue(skuDetailResult.getTitle());
              msg.addStringValue(skuDetailResult.getDescription());
              msg.addStringValue(skuDetailResult.getCurrencyCode());
              msg.addStringValue(skuDetailResult.getPriceAmountMicro());
            }
          } else {
            Log.i("HSP Unity SDK", "not exist products");
            msg.addIntValue(0);
          }
          msg.sendMessage(handle, null);
        }
      });
      break;
    }

    case 5: { // redeem
      List<String> productIds = msg.getStringList();

      HSPPayment.redeem(UnityPlayer.currentActivity, productIds, new HSPPayment.HSPRedeemCB() {
        @Override
        public void onRedeem(HSPResult result) {
          // Redeem replies under the event name onCompleted.
          UnityMessage msg = new UnityMessage("onCompleted");
          msg.sendMessage(handle, result);
        }
      });
      break;
    }

    case 6: { // item delivery
      HSPItemDelivery.requestItemDelivery(new HSPItemDelivery.RequestItemDeliveryCallback() {
        @Override
        public void onRequestItemDelivery(HSPResult result, long transactionId, List<HSPItemInfo> itemInfoList, String sig) {
          // The layout is transaction id, item count, then five fields per item (id, sequence,
          // quantity, store id, sender member number), then sig. sig is written even when the list
          // is null and the count is 0.
          UnityMessage msg = new UnityMessage("onItemDeliveryRequest");
          msg.addLongValue(transactionId);
          if (itemInfoList != null) {
            msg.addIntValue(itemInfoList.size());
            for (HSPItemInfo itemInfo : itemInfoList) {
              msg.addStringValue(itemInfo.getItemId());
              msg.addLongValue(itemInfo.getItemSequence());
              msg.addIntValue(itemInfo.getQuantity());
              msg.addStringValue(itemInfo.getStoreId());
              msg.addLongValue(itemInfo.getSentMemberNo());
            }
          } else {
            msg.addIntValue(0);
          }

          msg.addStringValue(sig);
          msg.sendMessage(handle, result);
        }
      });
      break;
    }

    case 7: { // Google subscription infos
      HSPPayment.requestGoogleSubscriptInfos(new GooglePlayPurchase.GooglePurchaseCB() {
        @Override
        public void onPurchaseInfos(List<Purchase> purchaseResultList) {
          // Each purchase takes eight fields: order id and sku as strings, purchase time as a
          // long, state as an int, then payload, token, auto-renewing and signature as strings.
          // Like case 4, it is sent with null in place of an HSPResult.
          UnityMessage msg = new UnityMessage("onGoogleSubscriptionInfoLoad");
          if (purchaseResultList != null) {
            msg.addIntValue(purchaseResultList.size());
            for (Purchase purchaseResult : purchaseResultList) {
              msg.addStringValue(purchaseResult.getOrderId());
              msg.addStringValue(purchaseResult.getSku());
              msg.addLongValue(purchaseResult.getPurchaseTime());
              msg.addIntValue(purchaseResult.getPurchaseState());
              msg.addStringValue(purchaseResult.getDeveloperPayload());
              msg.addStringValue(purchaseResult.getToken());
              msg.addStringValue(purchaseResult.getAutoRenewing());
              msg.addStringValue(purchaseResult.getSignature());
            }
          } else {
            Log.i("HSP Unity SDK", "Purchase information is not exist");
            msg.addIntValue(0);
          }
          msg.sendMessage(handle, null);
        }
      });
      break;
    }

    case 8: { // available amount
      // Only the item group string is read from paramMsg. The reply holds the available amount as
      // a long, sent together with the result.
      String itemGroup = msg.getStringValue();
      HSPPayment.requestAvailableAmount(itemGroup, new HSPPayment.RequestAvailableAmountCB() {
        @Override
        public void onReceieveResult(long availableAmount, HSPResult result) {
          UnityMessage msg = new UnityMessage("onAvailableAmountLoad");
          msg.addLongValue(availableAmount);
          msg.sendMessage(handle, result);
        }
      });
      break;
    }

    default:
      break;
    }

  }

}
