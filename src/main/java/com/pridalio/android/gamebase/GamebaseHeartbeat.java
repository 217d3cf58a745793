/*
 * Keeps one repeating task on a private single-thread scheduler. start cancels any earlier task
 * and schedules sendHeartbeat to run at once and then 120000 ms after each run ends; stop cancels
 * it. Each run checks the login state itself, so the schedule can keep going while nobody is
 * logged in.
 */
package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.websocket.WebSocket;
import com.pridalio.android.gamebase.websocket.WebSocketRequest;
import com.pridalio.android.gamebase.websocket.WebSocketRequestCallback;
import com.pridalio.android.gamebase.websocket.WebSocketResponse;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * While a user is logged in, tells the gateway now and then that the user is there: once at
 * start, then every interval, until stop.
 */
final class GamebaseHeartbeat {
    private static final String TAG = GamebaseHeartbeat.class.getSimpleName();
    private static final String HEARTBEAT_API_ID = "heartbeat";
    private static final long HEARTBEAT_INTERVAL_MILLIS = 2 * 60 * 1000;

    private static final GamebaseHeartbeat sInstance = new GamebaseHeartbeat();

    private final ScheduledExecutorService mScheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Guarded by this object's lock through the synchronized start and stop.
     */
    private ScheduledFuture<?> mBeat;

    static GamebaseHeartbeat getInstance() {
        return sInstance;
    }

    synchronized void start() {
        // Calling start twice leaves only one beat scheduled.
        stop();
        mBeat = mScheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                sendHeartbeat();
            }
        }, 0, HEARTBEAT_INTERVAL_MILLIS, TimeUnit.MILLISECONDS);
    }

    synchronized void stop() {
        if (mBeat != null) {
            // false lets a beat that is already running finish; only later runs are dropped.
            mBeat.cancel(false);
            mBeat = null;
        }
    }

    private void sendHeartbeat() {
        GamebaseAuth auth = GamebaseAuth.getInstance();
        // Skipping here instead of stopping keeps the timer running, so beats are sent again on
        // their own after the next login.
        if (!auth.isLogin()) {
            return;
        }
        WebSocketRequest request = new WebSocketRequest("gateway", HEARTBEAT_API_ID,
                GamebaseSystemInfo.getInstance().getServerApiVersion(),
                GamebaseSystemInfo.getInstance().getAppId(), 0);
        request.putHeader("X-TCGB-Access-Token", auth.getAccessToken());
        request.putParameter("userId", auth.getUserId());
        GamebaseWebSocket.getInstance().request(request, new WebSocketRequestCallback() {
            @Override
            public void onCompleted(WebSocket webSocket, WebSocketResponse response, GamebaseException exception) {
                // The answer is only logged; a failed beat changes nothing, and the next one is
                // still sent on schedule.
                Logger.d(TAG, "heartbeat: " + (exception == null ? "sent" : exception.getMessage()));
            }
        });
    }
}
