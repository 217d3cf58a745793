/*
 * Static getters for device facts. The SIM and network operator getters share getTelephonyManager
 * and return null when the telephony service is missing. The device key is a name-based UUID made
 * from ANDROID_ID.
 */
package com.pridalio.android.gamebase.base;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * What the device tells of itself: its build, model, SIM and network operator.
 */
public class DeviceUtil {

    /**
     * A key made from ANDROID_ID, or null when the device has none.
     */
    public static String generateDeviceKeyUsingAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty id as well as a null one gives null, not a UUID of no bytes.
        if (TextUtils.isEmpty(androidId)) {
            return null;
        }
        // nameUUIDFromBytes gives a version 3 (MD5-based) UUID, so the same ANDROID_ID yields the
        // same key on every call; getBytes uses the platform default charset.
        return UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
    }

    public static String getBuildVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getSimOperator(Context context) {
        TelephonyManager manager = getTelephonyManager(context);
        return (manager == null) ? null : manager.getSimOperator();
    }

    public static String getSimOperatorName(Context context) {
        TelephonyManager manager = getTelephonyManager(context);
        return (manager == null) ? null : manager.getSimOperatorName();
    }

    public static String getSimCountry(Context context) {
        TelephonyManager manager = getTelephonyManager(context);
        return (manager == null) ? null : manager.getSimCountryIso();
    }

    public static String getNetworkOperatorName(Context context) {
        TelephonyManager manager = getTelephonyManager(context);
        return (manager == null) ? null : manager.getNetworkOperatorName();
    }

    /**
     * The cast yields null when getSystemService returns null, which each caller above checks
     * before use.
     */
    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
