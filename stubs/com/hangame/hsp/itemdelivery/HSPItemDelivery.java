/*
 * Stand-in for the HSP SDK's item delivery (com.hangame.hsp.itemdelivery.HSPItemDelivery). Nothing
 * is paid for, so nothing is delivered and there is nothing to finish.
 */
package com.hangame.hsp.itemdelivery;

import com.hangame.hsp.HSPResult;

import java.util.ArrayList;
import java.util.List;

public class HSPItemDelivery {
    public interface RequestItemDeliveryCallback { void onRequestItemDelivery(HSPResult result, long transactionId, List<HSPItemInfo> items, String signature); }

    public static boolean finishItemDelivery(long transactionId, List<Long> itemSequences) { return false; }

    public static void requestItemDelivery(RequestItemDeliveryCallback cb) {
        cb.onRequestItemDelivery(HSPResult.ok(), 0, new ArrayList<HSPItemInfo>(), null);
    }
}
