package com.milevo.mobill.util;

import android.util.Log;

/**
 * The IAP SDK's log, written to android.util.Log under one tag.
 */
public class Logger {
    private static final String TAG = "mobill";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String format, Object... args) {
        Log.i(TAG, String.format(format, args));
    }
}
