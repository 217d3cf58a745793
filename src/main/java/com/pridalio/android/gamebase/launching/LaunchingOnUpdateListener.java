package com.pridalio.android.gamebase.launching;

import com.pridalio.android.gamebase.launching.data.LaunchingStatus;

/**
 * Told of a launching status that differs from the one held before.
 */
public interface LaunchingOnUpdateListener {
    void onUpdate(LaunchingStatus status);
}
