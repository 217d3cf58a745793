/* Stand-in for the HSP SDK's delivered item (com.hangame.hsp.itemdelivery.HSPItemInfo): the type alone, as nothing is bought. */
package com.hangame.hsp.itemdelivery;

public interface HSPItemInfo {
    String getItemId();
    long getItemSequence();
    int getQuantity();
    String getStoreId();
    long getSentMemberNo();
}
