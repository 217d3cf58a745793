/*
 * Holds the adapter's build string, logged when AuthOnGame initializes.
 */
package com.pridalio.android.gamebase.auth.ongame;

public class AuthAdapterVersion {
    public static final String BUILD = "1.1.5";
}
