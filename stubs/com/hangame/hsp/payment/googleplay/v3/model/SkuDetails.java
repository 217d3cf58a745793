/*
 * Stand-in for the HSP SDK's Google Play product (com.hangame.hsp.payment.googleplay.v3.model.SkuDetails):
 * the store is not reached, so a product has its id as title and no price.
 */
package com.hangame.hsp.payment.googleplay.v3.model;

public class SkuDetails {
    private final String sku;

    public SkuDetails(String sku) { this.sku = sku; }

    public String getSku() { return sku; }
    public String getType() { return "inapp"; }
    public String getPrice() { return null; }
    public String getTitle() { return sku; }
    public String getDescription() { return null; }
    public String getCurrencyCode() { return null; }
    public String getPriceAmountMicro() { return null; }
}
