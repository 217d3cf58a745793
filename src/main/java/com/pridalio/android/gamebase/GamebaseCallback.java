package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * Called once when a call ends: a null exception means success.
 */
public interface GamebaseCallback {
    void onCallback(GamebaseException exception);
}
