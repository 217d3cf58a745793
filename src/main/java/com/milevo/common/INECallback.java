package com.milevo.common;

/**
 * A caller's callback that the IAP SDK hands on to a market's queries; the market decides what it
 * calls on it.
 */
public interface INECallback {
}
