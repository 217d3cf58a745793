package com.milevo.mobill.api.model;

/**
 * How far a logged purchase got: paid in the market, or also consumed there.
 */
public enum PurchaseStatus {
    PURCHASED,
    CONSUMED
}
