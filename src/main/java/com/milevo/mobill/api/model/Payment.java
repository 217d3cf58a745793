package com.milevo.mobill.api.model;

/**
 * The item that a purchase pays for, by its id in the market.
 */
public class Payment {
    private final String marketItemId;

    public Payment(String marketItemId) {
        this.marketItemId = marketItemId;
    }

    public String getMarketItemId() {
        return marketItemId;
    }
}
