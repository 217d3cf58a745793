/*
 * Stand-in for the push SDK (com.pridalio.android.pushsdk.PushSdk), whose push server can't be had.
 * Only what PushFCMAdapter and PushFCMListener call: register keeps the three agreement flags it is
 * given and answers through its callback once; query answers once with the flags last registered
 * (the caller's defaults before any register). Both return 0, "started".
 */
package com.pridalio.android.pushsdk;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.HashMap;
import java.util.Map;

public class PushSdk {

    public interface OnRegister {
        void fire(int errorCode);
    }

    public interface OnQuery {
        void fire(int errorCode, Map<String, Object> settings);
    }

    /** The push SDK's messaging service, which the app's listener extends. */
    public static class FcmListener extends FirebaseMessagingService {
    }

    private static final String[] FLAGS = {"isNotificationAgreement", "isAdAgreement", "isNightAdAgreement"};
    private static final Map<String, Object> sRegistered = new HashMap<String, Object>();

    public static String getSdkVersion() {
        return "stand-in";
    }

    public static int register(String appKey, String uid, OnRegister callback, Map<String, Object> params) {
        synchronized (sRegistered) {
            for (String flag : FLAGS) {
                sRegistered.put(flag, params.get(flag));
            }
        }
        callback.fire(0);
        return 0;
    }

    public static int query(String appKey, String uid, OnQuery callback, Map<String, Object> params) {
        Map<String, Object> settings = new HashMap<String, Object>();
        synchronized (sRegistered) {
            for (String flag : FLAGS) {
                settings.put(flag, sRegistered.containsKey(flag) ? sRegistered.get(flag) : params.get(flag));
            }
        }
        callback.fire(0, settings);
        return 0;
    }
}
