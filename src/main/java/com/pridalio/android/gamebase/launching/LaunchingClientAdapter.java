package com.pridalio.android.gamebase.launching;

/**
 * Supplies the user values that each launching request carries.
 */
public interface LaunchingClientAdapter {
    String getUserId();

    long getLastCheckedNoticeTimeMillis();
}
