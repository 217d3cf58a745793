package com.pridalio.android.gamebase.base.push;

/**
 * The type Push constants.
 */
public class PushConstants {

    /**
     * The constant TCPUSH_INNER_KEY_APPKEY.
     */
    public static final String TCPUSH_INNER_KEY_APPKEY = "appKey";

    /**
     * The constant TCPUSH_INNER_KEY_USERID.
     */
    public static final String TCPUSH_INNER_KEY_USERID = "uid";

    /**
     * The constant TCPUSH_INNER_KEY_ACTIVITY.
     */
    public static final String TCPUSH_INNER_KEY_ACTIVITY = "activity";
}
