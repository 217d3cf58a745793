/*
 * Listeners live in a static set. The first add registers one shared receiver for
 * CONNECTIVITY_ACTION on the application context, and the removal that empties the set unregisters
 * it. On each broadcast the receiver reads the current type through getType and passes it to every
 * listener. getType, isConnected and getTypeName query the active network afresh on each call.
 */
package com.pridalio.android.gamebase.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The device's network connection, and listeners told of each change of it.
 */
public class NetworkManager {

    /** The type when no network is connected; otherwise a ConnectivityManager.TYPE_* value. */
    public static final int TYPE_NOT = -1;

    public interface OnChangedStatusListener {
        void onChangedStatus(int status);
    }

    /**
     * Copy-on-write lets onReceive iterate while another thread adds or removes a listener,
     * without ConcurrentModificationException.
     */
    private static final Set<OnChangedStatusListener> sListeners = new CopyOnWriteArraySet<>();

    private static final BroadcastReceiver sReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The type is read once from ConnectivityManager rather than from the intent, so every
            // listener gets the same value, TYPE_NOT when disconnected.
            int type = getType(context);
            for (OnChangedStatusListener listener : sListeners) {
                listener.onChangedStatus(type);
            }
        }
    };

    /**
     * Adds the listener once; the first one starts watching the connection.
     */
    public static synchronized boolean addOnChangedStatusListener(Context context, OnChangedStatusListener listener) {
        if (sListeners.isEmpty()) {
            // The application context is used so registering and unregistering go to the same
            // context, whichever context each caller passes.
            context.getApplicationContext().registerReceiver(sReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        return sListeners.add(listener);
    }

    public static synchronized boolean removeOnChangedStatusListener(Context context, OnChangedStatusListener listener) {
        boolean removed = sListeners.remove(listener);
        // Unregisters only when this call removed a listener and left none, so removing an unknown
        // listener never unregisters a receiver still in use or one never registered.
        if (removed && sListeners.isEmpty()) {
            context.getApplicationContext().unregisterReceiver(sReceiver);
        }
        return removed;
    }

    public static int getType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that exists but is not yet connected, such as one still connecting, counts as
        // TYPE_NOT.
        return (info == null || !info.isConnected()) ? TYPE_NOT : info.getType();
    }

    public static boolean isConnected(Context context) {
        return getType(context) != TYPE_NOT;
    }

    /**
     * The active network's type name (such as "WIFI" or "MOBILE"), or "NONE" without one.
     */
    public static String getTypeName(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Unlike getType, there is no isConnected check here, so a network still connecting gives
        // its type name.
        return (info == null) ? "NONE" : info.getTypeName();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return (manager == null) ? null : manager.getActiveNetworkInfo();
    }
}
