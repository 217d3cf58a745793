package com.milevo.mobill.api.core;

/**
 * The IAP server's phases, one for each Gamebase zone.
 */
public enum InAppServer {
    REAL,
    ALPHA,
    BETA
}
