package com.pridalio.android.gamebase.base;

/**
 * The server zones: "real", "alpha" and "beta".
 */
public class ZoneType {

    public static final String REAL = "real";
    public static final String ALPHA = "alpha";
    public static final String BETA = "beta";

    public static boolean isReal(String zoneType) {
        return REAL.equalsIgnoreCase(zoneType);
    }
}
