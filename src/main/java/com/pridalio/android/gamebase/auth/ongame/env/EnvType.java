/*
 * Selects which of two fixed login server URL sets ServerUrlManager uses.
 */
package com.pridalio.android.gamebase.auth.ongame.env;

public enum EnvType {
    ALPHA,
    REAL
}
