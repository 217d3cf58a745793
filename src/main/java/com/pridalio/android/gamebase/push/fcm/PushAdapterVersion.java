/*
 * Holds the adapter build string that PushFCMAdapter logs during init.
 */
package com.pridalio.android.gamebase.push.fcm;

public class PushAdapterVersion {

    public static final String BUILD = "1.1.5";
}
