package com.pridalio.android.gamebase.launching.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * Launching - Status. The game may be played with a 2xx code; 3xx and 5xx stop it.
 */
public class LaunchingStatus extends ValueObject {
    int code;
    String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isPlayable() {
        return code / 100 == 2;
    }
}
