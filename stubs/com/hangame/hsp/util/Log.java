/* Stand-in for the HSP SDK's log (com.hangame.hsp.util.Log): Android's log. */
package com.hangame.hsp.util;

public class Log {
    public static void i(String tag, String message) { android.util.Log.i(tag, message); }
}
