/*
 * Wraps a WebSocketClient so that each request gets a 10-second deadline and automatic retries,
 * and its callback fires at most once. request starts a daemon Timer, stores it in
 * mRequestTimeoutTimers under the request's transaction ID, then sends. sendRequest resends a
 * failed request after 500 ms on the scheduled pool while the request allows retries. The timeout
 * task and the final send result race to remove the map entry: whichever removes it first delivers
 * the callback, and the other finds nothing and stays silent. initialize must run before any other
 * method, because the client and pool are created there.
 */
package com.pridalio.android.gamebase;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.websocket.WebSocket;
import com.pridalio.android.gamebase.websocket.WebSocketClient;
import com.pridalio.android.gamebase.websocket.WebSocketConnectCallback;
import com.pridalio.android.gamebase.websocket.WebSocketRequest;
import com.pridalio.android.gamebase.websocket.WebSocketRequestCallback;
import com.pridalio.android.gamebase.websocket.WebSocketResponse;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class GamebaseWebSocket {
    private static final String TAG = GamebaseWebSocket.class.getSimpleName();
    private static final String DOMAIN = GamebaseWebSocket.class.getCanonicalName();

    private static final long REQUEST_TIMEOUT_DELAY_MILLIS = 10 * 1000;     // milliseconds
    private static final long REQUEST_RETRY_DELAY_MILLIS = 500;

    private WebSocketClient mWebSocketClient;

    /**
     * The map entry, not the Timer, marks a request as still waiting. Entries are removed from
     * timer threads and from send callbacks, so the map is concurrent. Pending requests need
     * distinct transaction IDs, since a repeated ID replaces the earlier entry.
     */
    private final Map<String, Timer> mRequestTimeoutTimers = new ConcurrentHashMap<>();

    private ScheduledExecutorService mScheduledThreadPool;

    public static GamebaseWebSocket getInstance() {
        return Singleton.INSTANCE;
    }

    private GamebaseWebSocket() {}

    public void initialize(String serverAddress, @Nullable ScheduledExecutorService scheduledThreadPool) {
        mWebSocketClient = new WebSocketClient.Builder()
                .setUri(serverAddress)
                .build();

        mScheduledThreadPool = scheduledThreadPool;

        if (mScheduledThreadPool == null) {
            // Falls back to a pool of four threads when the caller supplies none; the pool is used
            // only for delayed retries.
            mScheduledThreadPool = new ScheduledThreadPoolExecutor(4);
        }
    }

    public void connect(@Nullable WebSocketConnectCallback callback) {
        Logger.d(TAG, "connect()");

        mWebSocketClient.connect(callback);
    }

    public void disconnect() {
        Logger.d(TAG, "disconnect()");

        mWebSocketClient.disconnect();
    }

    public boolean isConnected() {
        return mWebSocketClient.isConnected();
    }

    public void request(@NonNull final WebSocketRequest request, @Nullable final WebSocketRequestCallback callback) {
        Logger.d(TAG, "request()");

        // Start request timeout timer.
        final Timer requestTimeoutTimer = new Timer(true);
        // The deadline counts from the first send and is not restarted by retries, so all attempts
        // of one request share the same 10 seconds.
        requestTimeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Remove request & its timeout timer from pending list.
                if (mRequestTimeoutTimers.remove(request.getTransactionId()) != null) {
                    // Cancelling also ends this Timer's own background thread, since each request
                    // gets a fresh Timer.
                    requestTimeoutTimer.cancel();

                    if (callback != null) {
                        callback.onCompleted(mWebSocketClient.getWebSocket(),
                                null, GamebaseError.newError(DOMAIN, GamebaseError.SOCKET_RESPONSE_TIMEOUT));
                    }
                }
            }
        }, REQUEST_TIMEOUT_DELAY_MILLIS);

        // Store request & its timer to pending list.
        mRequestTimeoutTimers.put(request.getTransactionId(), requestTimeoutTimer);

        // The timer is stored before sending so that a response arriving immediately finds it;
        // otherwise that response would be dropped as if it had already timed out.
        sendRequest(request, callback);
    }

    private void sendRequest(@NonNull final WebSocketRequest request, @Nullable final WebSocketRequestCallback callback) {
        mWebSocketClient.send(request, new WebSocketRequestCallback() {
            @Override
            public void onCompleted(@NonNull WebSocket webSocket, @Nullable WebSocketResponse response,
                                    @Nullable GamebaseException exception) {
                if (exception != null) {
                    Logger.d(TAG, "[" + webSocket.getTag() + "] Request failed");

                    // With retries left, the count is decreased and the same request is resent
                    // after 500 ms. The callback is not called here, and the timer entry stays
                    // pending.
                    if (request.isNeedRetry()) {
                        // Will retry request.
                        request.decreaseRetryCount();
                        Logger.d(TAG, "Request retry (" + request.getRetryCount() + ")");

                        sendRequestDelayed(request, callback, REQUEST_RETRY_DELAY_MILLIS);

                        return ;
                    }
                }

                // If there is no timer means request already timed out.
                // Remove recvd request's timeout timer from pending list.
                Timer requestTimeoutTimer = mRequestTimeoutTimers.remove(request.getTransactionId());
                // A null timer means the timeout task already reported this request, so a late
                // response or final error is dropped.
                if (requestTimeoutTimer != null) {
                    requestTimeoutTimer.cancel();

                    if (callback != null) {
                        callback.onCompleted(webSocket, response, exception);
                    }
                }
            }
        });
    }

    /**
     * Runs sendRequest on a pool thread after the delay, so the retried attempt's outcome passes
     * through the same completion logic as the first.
     */
    private ScheduledFuture sendRequestDelayed(@NonNull final WebSocketRequest request, @Nullable final WebSocketRequestCallback callback,
                                               long delayInMilliSeconds) {
        return mScheduledThreadPool.schedule(new Runnable() {
            @Override
            public void run() {
                sendRequest(request, callback);
            }
        }, delayInMilliSeconds, TimeUnit.MILLISECONDS);
    }

    private static class Singleton {
        private static final GamebaseWebSocket INSTANCE = new GamebaseWebSocket();
    }
}
