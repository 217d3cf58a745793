/*
 * Static helpers called from Unity to launch or detect installed apps, read Wi-Fi strength, open
 * the SMS app and report connectivity changes. Network events come from one connectivity broadcast
 * receiver, registered when the first handler is added and unregistered when the last is removed.
 * The receiver compares each new NetworkStatus with the previous one and sends OnNetworkConnect or
 * OnNetworkDisconnect to every registered Unity object, only when the overall connected state
 * changes.
 */
package com.milevo.ngtplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class Util
{
    public static String TAG = "NGTUtil";
    public static void Init()
    {
        Log.i(TAG, "Util.Init entered");
    }

    public static void OpenApp(String packageName)
    {
        Log.i(TAG, "Util.OpenApp entered");
        // Without an application context, the method only logs which part is missing and launches
        // nothing.
        if(UnityPlayer.currentActivity == null || UnityPlayer.currentActivity.getApplicationContext() == null)
        {
            String msg = "Util.OpenApp: UnityPlayer.currentActivity(%s) or getApplicationContext(%s) is null";
            Log.i(TAG, String.format(msg,
                    String.valueOf(UnityPlayer.currentActivity == null),
                    String.valueOf(UnityPlayer.currentActivity != null && UnityPlayer.currentActivity.getApplicationContext() == null)));
        }
        else
        {
            PackageManager pm = UnityPlayer.currentActivity.getApplicationContext().getPackageManager();
            if(pm == null)
            {
                Log.i(TAG, "Util.OpenApp: PackageManager is null");
            }
            else
            {
                // Returns null when the package is not installed or has no launchable activity;
                // then only a log line is written.
                Intent intent = pm.getLaunchIntentForPackage(packageName);
                if (intent == null)
                {
                    Log.i(TAG, "Util.OpenApp: Intent of bundleId" + packageName + " is null");
                }
                else
                {
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    UnityPlayer.currentActivity.getApplicationContext().startActivity(intent);
                }
            }
        }
    }

    public static boolean IsInstalled(String packageName)
    {
        Log.i(TAG, "Util.IsI\tnstalled entered");
        if(UnityPlayer.currentActivity == null || UnityPlayer.currentActivity.getApplicationContext() == null)
        {
            String msg = "Util.IsInstalled: UnityPlayer.currentActivity(%s) or getApplicationContext(%s) is null";
            Log.i(TAG, String.format(msg,
                     String.valueOf(UnityPlayer.currentActivity == null),                     
                     String.valueOf(UnityPlayer.currentActivity != null && UnityPlayer.currentActivity.getApplicationContext() == null)));
        }
        else
        {
            PackageManager pm = UnityPlayer.currentActivity.getApplicationContext().getPackageManager();
            if(pm == null)
            {
                Log.i(TAG, "Util.IsInstalled: PackageManager is null");
            }
            else
            {
                try {
                    // Only used to check existence; NameNotFoundException means not installed and
                    // falls through to return false.
                    pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                    Log.i(TAG, "Util.IsInstalled: found packageName : " + packageName);
                    return true;
                }
                catch (PackageManager.NameNotFoundException e) { }
                Log.i(TAG, "Util.IsInstalled: not found packageName : " + packageName);
            }
        }
        return false;
    }

    /**
     * isConnect is the last connected state reported to Unity. isRegistered is whether
     * mNetworkReceiver is currently registered.
     */
    private static boolean isConnect = false;
    private static boolean isRegistered = false;

    private static void SendNetworkStatus(boolean connect, String msg)
    {
        // Messages go out only on a change, so repeated calls with the same value stay silent.
        if(isConnect != connect)
        {
           msg = connect ? "OnNetworkConnect" : "OnNetworkDisconnect";
            // Each callback is a Unity GameObject name; the method named by msg is invoked on it
            // with an empty argument.
            for(String callback : networkCallback) UnityPlayer.UnitySendMessage(callback, msg, "");
            Log.d(TAG, String.format("Connection : %s => %s : send %s", String.valueOf(isConnect), String.valueOf(connect), msg));
        }
        isConnect = connect;
    }
    private static BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkStatus status = NetworkStatus.checkNetworkConnect();
            // Moving from mobile to Wi-Fi sends false then true, so Unity gets a disconnect
            // followed by a connect. Coming up on Wi-Fi from nothing sends only the connect,
            // because the first call matches the stored false state.
            if(!networkState.wifi && status.wifi)
            {
                SendNetworkStatus(false, "0");
                SendNetworkStatus(true, "0");
            }
            else if(networkState.wifi && !status.wifi)
            {
                SendNetworkStatus(false, "1");
                // Losing Wi-Fi always reports a disconnect, then a reconnect if a mobile
                // connection was or is present.
                if(networkState.mobile || status.mobile) SendNetworkStatus(true, "1");
            }
            else if((networkState.wifi || networkState.mobile) && !status.wifi && !status.mobile)
            {
                SendNetworkStatus(false, "2");
            }
            // Covers coming up on mobile from no connection. After a Wi-Fi connect above, this
            // repeated true sends nothing.
            if(!networkState.wifi && !networkState.mobile && (status.wifi || status.mobile))
            {
                SendNetworkStatus(true, "3");
            }
            if(networkState.wifi != status.wifi || networkState.mobile != status.mobile) Log.d(TAG, String.format("(%s,%s)=>(%s,%s)", String.valueOf(networkState.wifi), String.valueOf(networkState.mobile), String.valueOf(status.wifi), String.valueOf(status.mobile)));
            // The new status becomes the baseline for the next broadcast.
            networkState = status;
        }
    };
    private static List<String> networkCallback = new ArrayList<String>();

    private static NetworkStatus networkState = new NetworkStatus(false, false);
    public static void AddNetworkConnectHandler(String callback)
    {
        Log.d(TAG, "AddNetworkConnectHandler : " + callback);
        // Duplicate names are ignored, so each object gets each message once.
        if(!networkCallback.contains(callback)) networkCallback.add(callback);
        // The first registration seeds networkState and isConnect with the current status, so the
        // first broadcast reports only real changes. If no context is available, the name is still
        // kept, but the receiver is not registered.
        if(UnityPlayer.currentActivity != null && UnityPlayer.currentActivity.getApplicationContext() != null && !isRegistered)
        {
            networkState = NetworkStatus.checkNetworkConnect();
            isConnect = networkState.wifi || networkState.mobile;
            IntentFilter filter = new IntentFilter();
            filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
            UnityPlayer.currentActivity.getApplicationContext().registerReceiver(mNetworkReceiver, filter);
            Log.d(TAG, "AddNetworkConnectHandler done");
            isRegistered = true;
        }
    }

    /**
     * The receiver is unregistered once the last callback is removed. A later add registers it
     * again.
     */
    public static void RemoveNetworkConnectHandler(String callback)
    {
        Log.d(TAG, "RemoveNetworkConnectHandler : " + callback);
        if(networkCallback.contains(callback)) networkCallback.remove(callback);
        // The receiver stays registered while any callback name remains.
        if(UnityPlayer.currentActivity != null && UnityPlayer.currentActivity.getApplicationContext() != null && isRegistered && networkCallback.isEmpty())
        {
            UnityPlayer.currentActivity.getApplicationContext().unregisterReceiver(mNetworkReceiver);
            Log.d(TAG, "RemoveNetworkConnectHandler done");
            isRegistered = false;
        }
    }

    public static float getWifiStrength()
    {
        float ret = 0f;
        try
        {
            WifiManager wm = (WifiManager) UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // With 100 levels the result is 0 to 99, so level 57 gives 0.57, and full signal gives
            // at most 0.99.
            int level = WifiManager.calculateSignalLevel(wm.getConnectionInfo().getRssi(), 100);
            ret = (float) (level / 100.0);
        }
        catch(Exception e){}
        return ret;
    }

    public static void OpenSMS(String phone, String body)
    {
        Log.d(TAG, "OpenSMS : phoneNumber = " + phone + ", textBody = " + body);

        // The sms: URI addresses the number, and the sms_body extra prefills the message text.
        Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + phone));
        smsIntent.putExtra("sms_body", body);
        UnityPlayer.currentActivity.startActivity(smsIntent);
    }
}
