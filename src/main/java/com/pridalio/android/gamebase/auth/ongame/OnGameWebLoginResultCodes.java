/*
 * Result codes that OnGameWebLoginActivity sets and OnGameLoginManager switches on.
 */
package com.pridalio.android.gamebase.auth.ongame;

public class OnGameWebLoginResultCodes {
    public static final int SUCCESS = 100;
    public static final int CANCELED = 101;
    public static final int FAILED = 102;
}
