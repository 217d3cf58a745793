package com.milevo.mobill.api.core;

/**
 * Sends a market purchase's requests to the IAP server.
 */
public abstract class AbstractInAppRequester {
}
