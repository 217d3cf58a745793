/*
 * Each check throws with the parameter name quoted; for example notNull(null, "context") throws
 * "'context' must not be null."
 */
package com.pridalio.android.gamebase.base;

import android.text.TextUtils;

/**
 * Argument checks that stop the caller with an IllegalArgumentException.
 */
public class Validate {

    public static void notNull(Object value, String name) {
        if (value == null) {
            throw new IllegalArgumentException("'" + name + "' must not be null.");
        }
    }

    public static void notNullOrEmpty(String value, String name) {
        // TextUtils.isEmpty treats null and "" alike, so both fail this check.
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException("'" + name + "' must not be null or empty.");
        }
    }
}
