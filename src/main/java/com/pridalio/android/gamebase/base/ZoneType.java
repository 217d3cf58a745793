package com.pridalio.android.gamebase.base;

/**
 * The server zones: "real", "alpha" and "beta".
 */
public class ZoneType {

    public static final String REAL = "real";

    public static boolean isReal(String zoneType) {
        return REAL.equalsIgnoreCase(zoneType);
    }
}
