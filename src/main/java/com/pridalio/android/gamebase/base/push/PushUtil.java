/*
 * Static helpers for push handling: reading the app label used for notification titles, checking
 * whether the app's process is in the foreground, checking whether any display is on, and
 * measuring a string's UTF-8 byte length. Each helper logs its result at verbose level. getAppName
 * and getByteOfUTF8Text catch their exceptions and return "" and 0 instead of throwing.
 */
package com.pridalio.android.gamebase.base.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.view.Display;

import com.pridalio.android.gamebase.base.log.Logger;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

public class PushUtil {

    private static final String TAG = PushUtil.class.getSimpleName();

    /**
     * Any failure, such as a missing package entry, is logged and yields "". PushBuilder then uses
     * that empty string as the default title.
     */
    public static String getAppName(Context context) {
        Logger.v(TAG, "getAppName()");

        String appName = "";
        try {
            final PackageManager packageManager = context.getPackageManager();
            final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appName = packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (final Exception e) {
            Logger.e(TAG, e.toString(), e);
        }

        Logger.v(TAG, "getAppName() returns : " + appName);

        return appName;
    }

    /**
     * APP 실행 여부 확인
     *
     * @param context
     * @return boolean
     */
    public static boolean isForeground(Context context) {
        boolean bForeground = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // The system can return null here; that case is reported as not in the foreground.
        if (appProcesses == null) {
            return false;
        }
        Iterator<ActivityManager.RunningAppProcessInfo> i = appProcesses.iterator();
        final ApplicationInfo app = context.getApplicationInfo();

        // The loop does not stop early. The result is true if any running process with this app's
        // process name has foreground importance; states such as merely visible count as false.
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = i.next();
            if (info.processName.equals(app.processName) && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                Logger.v(TAG, "bForeground = true");
                bForeground = true;
            }
        }

        Logger.v(TAG, "isForeground() returns : " + bForeground);

        return bForeground;
    }

    public static boolean isScreenOn(@NonNull Context context) {
        boolean bScreenOn = true;

        // On API 20 and later, the screen counts as on if any display is not STATE_OFF, so dozing
        // states count as on. The method returns false only if every display is off, or if there
        // are no displays at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            final DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            for (final Display display : dm.getDisplays()) {
                if (display.getState() != Display.STATE_OFF) {
                    Logger.v(TAG, "isScreenOn() returns : STATE_ON || STATE_DOZE || STATE_DOZE_SUSPEND");
                    return bScreenOn;
                }
            }

            Logger.v(TAG, "isScreenOn() returns : STATE_OFF");

            return false;
        } else {
            final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            bScreenOn = pm.isScreenOn();
            Logger.v(TAG, "isScreenOn() returns : " + bScreenOn);

            return bScreenOn;
        }
    }

    /**
     * A null string gives 0. For example, "abc" gives 3 and "가" gives 3. Every Java platform must
     * support UTF-8, so the catch is not expected to run.
     */
    public static int getByteOfUTF8Text(String str) {
        int byteOfUTF8Text = 0;
        if (str != null) {
            try {
                byteOfUTF8Text = str.getBytes("UTF-8").length;
            } catch (UnsupportedEncodingException e) {
                Logger.e(TAG, e.toString(), e);
            }
        }

        Logger.v(TAG, "getByteOfUTF8Text() returns : " + byteOfUTF8Text);

        return byteOfUTF8Text;
    }
}
