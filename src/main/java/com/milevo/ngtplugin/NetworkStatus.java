/*
 * Reports whether the device's active network is a connected Wi-Fi or mobile network, as a pair of
 * flags.
 */
package com.milevo.ngtplugin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.unity3d.player.UnityPlayer;

public class NetworkStatus
{
    public static String TAG = "NGTUtil";
    public boolean wifi;
    public boolean mobile;
    public NetworkStatus(boolean wifi, boolean mobile)
    {
        this.wifi = wifi;
        this.mobile = mobile;
    }

    public static NetworkStatus checkNetworkConnect()
    {
        boolean wifi = false;
        boolean mobile = false;

        // UnityPlayer.currentActivity must be set before this is called.
        ConnectivityManager cm = (ConnectivityManager)UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Only the active network is examined, so at most one flag is true. A missing,
        // disconnected or other-type network leaves both false.
        if(activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI && activeNetwork.isConnected()) wifi = true;
        if(activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE && activeNetwork.isConnected()) mobile = true;

        return new NetworkStatus(wifi, mobile);
    }
}
