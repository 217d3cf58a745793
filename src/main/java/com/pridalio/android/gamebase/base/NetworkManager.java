package com.pridalio.android.gamebase.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's network connection.
 */
public class NetworkManager {

    /**
     * The active network's type name (such as "WIFI" or "MOBILE"), or "NONE" without one.
     */
    public static String getTypeName(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return (info == null) ? "NONE" : info.getTypeName();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return (manager == null) ? null : manager.getActiveNetworkInfo();
    }
}
