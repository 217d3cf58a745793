package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * Called once when a call ends, with its data on success or the exception that ended it.
 */
public interface GamebaseDataCallback<T> {
    void onCallback(T data, GamebaseException exception);
}
