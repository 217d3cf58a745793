/*
 * Holds the adapter's build string, logged when AuthFacebook initializes.
 */
package com.pridalio.android.gamebase.auth.facebook;

public class AuthAdapterVersion {
    public static final String BUILD = "1.1.3";
}
