package com.pridalio.android.gamebase.base;

import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * An error of the SDK: the domain that raised it, a code and a message, with extras such as the
 * transaction id of a failed server call.
 */
public class GamebaseException extends Exception {

    private final String mDomain;
    private final int mCode;
    private final Map<String, Object> mExtras = new HashMap<>();

    public GamebaseException(String domain, int code, String message) {
        this(domain, code, message, null);
    }

    public GamebaseException(String domain, int code, String message, @Nullable Throwable cause) {
        super(message, cause);
        mDomain = domain;
        mCode = code;
    }

    public String getDomain() {
        return mDomain;
    }

    public int getCode() {
        return mCode;
    }

    public void putExtras(@Nullable Map<String, Object> extras) {
        if (extras != null) {
            mExtras.putAll(extras);
        }
    }

    public Map<String, Object> getExtras() {
        return mExtras;
    }

    @Override
    public String toString() {
        return "GamebaseException{domain=" + mDomain + ", code=" + mCode + ", message=" + getMessage() + "}";
    }
}
