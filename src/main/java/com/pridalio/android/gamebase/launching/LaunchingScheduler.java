/*
 * startSchedule hands the executor a fixed-delay task; each run calls requestGetLaunchingStatus on
 * the client and passes a successful status to the listener current at callback time. The
 * ScheduledFuture is the only schedule state: isScheduled checks it and stopSchedule cancels and
 * clears it, each under the object's lock.
 */
package com.pridalio.android.gamebase.launching;

import android.support.annotation.NonNull;

import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Asks the server for the launching status every delay and tells the listener each status that
 * comes back. A failed request is only logged; the next one follows after the delay.
 */
class LaunchingScheduler {
    private static final String TAG = LaunchingScheduler.class.getSimpleName();

    private final LaunchingClient mClient;
    private final ScheduledExecutorService mScheduledExecutorService;
    private final long mScheduleDelayTimeMillis;

    /**
     * Read inside each callback, so a listener set or cleared after startSchedule takes effect
     * from the next response.
     */
    private LaunchingOnUpdateListener mUpdateListener;
    private ScheduledFuture<?> mScheduledFuture;

    LaunchingScheduler(@NonNull LaunchingClient client,
                       @NonNull ScheduledExecutorService scheduledExecutorService,
                       long scheduleDelayTimeMillis) {
        mClient = client;
        mScheduledExecutorService = scheduledExecutorService;
        mScheduleDelayTimeMillis = scheduleDelayTimeMillis;
    }

    void setOnUpdateListener(LaunchingOnUpdateListener listener) {
        mUpdateListener = listener;
    }

    synchronized boolean isScheduled() {
        return mScheduledFuture != null;
    }

    synchronized void startSchedule() {
        Logger.d(TAG, "startSchedule(" + mScheduleDelayTimeMillis + ")");

        // The same value is the initial delay and the gap between runs: with 30000 the first
        // request starts 30 s after this call, and each next one 30 s after the previous run
        // returns.
        mScheduledFuture = mScheduledExecutorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                mClient.requestGetLaunchingStatus(new GamebaseDataCallback<LaunchingStatus>() {
                    @Override
                    public void onCallback(LaunchingStatus status, GamebaseException exception) {
                        // The failure is only logged; the listener hears nothing for that run and
                        // the schedule goes on.
                        if (exception != null) {
                            Logger.w(TAG, "Request getLaunchingStatus failed: " + exception.getMessage());
                        } else if (mUpdateListener != null) {
                            mUpdateListener.onUpdate(status);
                        }
                    }
                });
            }
        }, mScheduleDelayTimeMillis, mScheduleDelayTimeMillis, TimeUnit.MILLISECONDS);
    }

    synchronized void stopSchedule() {
        Logger.d(TAG, "stopSchedule()");

        if (mScheduledFuture != null) {
            // cancel(false) lets a run already in progress finish, so one more status may still
            // reach the listener after stopping.
            mScheduledFuture.cancel(false);
            // Clearing the field makes isScheduled report false, and a second stop finds null and
            // does nothing.
            mScheduledFuture = null;
        }
    }
}
