/*
 * Every level method funnels into log, which compares its priority with the one static level and
 * writes through Log.println. The level is shared by all tags and starts at WARN, so verbose,
 * debug and info messages are dropped until it is lowered.
 */
package com.pridalio.android.gamebase.base.log;

import android.util.Log;

/**
 * Writes to android.util.Log. Messages below the level set by setLogLevel (an android.util.Log
 * priority, such as Log.VERBOSE or Log.WARN) are dropped.
 */
public class Logger {

    private static int sLogLevel = Log.WARN;

    public static void setLogLevel(int logLevel) {
        sLogLevel = logLevel;
    }

    public static void v(String tag, String msg) {
        log(Log.VERBOSE, tag, msg, null);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg, tr);
    }

    private static void log(int priority, String tag, String msg, Throwable tr) {
        // An equal priority passes: at the default WARN, w and both e methods write while v, d and
        // i return here.
        if (priority < sLogLevel) {
            return;
        }
        // A throwable's stack trace goes on a new line after the message; String.valueOf turns a
        // null message into the text "null".
        Log.println(priority, tag, tr == null ? String.valueOf(msg) : msg + '\n' + Log.getStackTraceString(tr));
    }
}
