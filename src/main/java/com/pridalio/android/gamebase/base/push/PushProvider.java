package com.pridalio.android.gamebase.base.push;

import com.pridalio.android.gamebase.base.ClassUtil;
import com.pridalio.android.gamebase.base.ReflectionException;

/**
 * Creates the push adapter of a push type.
 */
public class PushProvider {

    /**
     * Adapters are found by name, e.g. "FCM" loads com.pridalio.android.gamebase.push.fcm.PushFCMAdapter.
     * A type whose adapter is not in the app gives a ReflectionException.
     */
    public static Pushable newPushable(String pushType) throws ReflectionException {
        String className = "com.pridalio.android.gamebase.push." + pushType.toLowerCase() + ".Push" + pushType + "Adapter";
        try {
            return (Pushable) ClassUtil.getClassForName(className).newInstance();
        } catch (Exception e) {
            throw new ReflectionException("Not supported push type(" + pushType + ")", e);
        }
    }
}
