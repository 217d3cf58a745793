package com.pridalio.android.gamebase.auth.ongame;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Reads the web login's settings from the application's manifest meta-data.
 */
class OnGameMetaData {
    private static final String META_DATA_SCREEN_ORIENTATION_KEY = "com.gamebase.ongame.login.screen.orientation";

    /**
     * An android:screenOrientation name such as "portrait" or "sensorLandscape"; null when the key
     * is absent.
     */
    static String getScreenOrientation(@NonNull Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = appInfo.metaData;

                if (metaData != null) {
                    return metaData.getString(META_DATA_SCREEN_ORIENTATION_KEY);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
