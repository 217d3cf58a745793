/*
 * Returns the app's display label, loaded through the package manager and turned from a
 * CharSequence into a String.
 */
package com.pridalio.android.gamebase.base;

import android.content.Context;

public class ApplicationUtil {

    public static String getApplicationName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
