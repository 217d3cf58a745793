/*
 * Sends JSON requests over one web socket and routes each reply to the callback registered under
 * its transaction id. send(request) records the callback, serialises the request and hands the
 * text to send(text), which runs connect() first and writes the text once the connection is open.
 * All connect work runs on a single executor thread. A one-permit semaphore is held from the start
 * of a connection attempt until onConnected or onError, so later attempts wait behind it. Replies
 * arrive in onMessage, and a close or an error fails every request still waiting.
 */
package com.pridalio.android.gamebase.websocket;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.log.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketClient {
    private static final String TAG = WebSocketClient.class.getSimpleName();
    private static final String DOMAIN = WebSocketClient.class.getCanonicalName();

    /**
     * Handshake timeout handed to WebSocket.connect on each connection attempt.
     */
    private static final long CONNECTION_TIMEOUT_MILLIS = 5000;

    private final String mUri;
    private final WebSocket mWebSocket;

    private final ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
    private final Map<String, WebSocketRequestCallback> mRequestCallbacks = new ConcurrentHashMap<>();
    /**
     * The semaphore has one permit. Each connect task takes it. The task gives it back at once if
     * the socket is already connected; otherwise the permit comes back only when the listener
     * reports onConnected or onError. Until then a second connect task blocks the executor thread.
     */
    private final Semaphore mConnectionSemaphore = new Semaphore(1);

    /**
     * Callback of the connection attempt in progress, guarded by mLock. The listener calls it once
     * and then clears it.
     */
    private WebSocketConnectCallback mConnectCallback;
    private final Object mLock = new Object();

    private WebSocketClient(@NonNull String uri, @NonNull WebSocket webSocket) {
        mUri = uri;
        mWebSocket = webSocket;
        // Registers the listener through which the socket reports connects, messages, closes and
        // errors to this client.
        mWebSocket.setListener(new WebSocketListenerImpl());
    }

    public void connect(@Nullable final WebSocketConnectCallback callback) {
        Logger.d(TAG, "connect(" + mUri + ")");

        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mConnectionSemaphore.acquire();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // For example, when a second send() finds the socket already open, its callback
                // runs at once with no error. The permit is returned here because no listener
                // event will release it.
                if (isConnected()) {
                    Logger.d(TAG, "[" + mWebSocket.getTag() + "] The socket is already connected.");
                    if (callback != null) {
                        callback.onCompleted(mWebSocket, null);
                    }
                    mConnectionSemaphore.release();
                } else {
                    synchronized (mLock) {
                        // The callback is stored before connect() starts, and mLock keeps the two
                        // steps together. An onConnected or onError on another thread therefore
                        // waits and then finds the callback.
                        mConnectCallback = callback;
                        mWebSocket.connect(mUri, CONNECTION_TIMEOUT_MILLIS);
                    }
                }
            }
        });
    }

    public void disconnect() {
        Logger.d(TAG, "disconnect()");
        synchronized (mLock) {
            mWebSocket.disconnect();
        }
    }

    public boolean isConnected() {
        synchronized (mLock) {
            return mWebSocket.isConnected();
        }
    }

    public void send(@NonNull final WebSocketRequest request, @Nullable final WebSocketRequestCallback callback) {
        Logger.d(TAG, "send()");

        // The callback is registered before the text is queued. A matching reply in onMessage or a
        // disconnect notice can therefore always find it.
        mRequestCallbacks.put(request.getTransactionId(), callback);

        Map<String, Object> parameters = request.getParameters();
        Map<String, Object> headers = request.getHeaders();
        Map<String, Object> payload = request.getPayload();

        // The transaction id goes into the request's own header map if it has one, or into a new
        // map otherwise. onMessage looks up the callback by the transactionId in the reply's
        // header.
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put("X-TCGB-Transaction-Id", request.getTransactionId());

        JSONObject requestJSONObject = new JSONObject();
        try {
            // putOpt skips a key whose value is null, so absent fields are left out of the JSON
            // rather than sent as null. The payload goes in as a JSON string, while parameters and
            // headers go in as nested objects.
            requestJSONObject.putOpt("productId", request.getProductId());
            requestJSONObject.putOpt("apiId", request.getApiId());
            requestJSONObject.putOpt("version", request.getApiVersion());
            requestJSONObject.putOpt("appId", request.getAppId());
            requestJSONObject.putOpt("parameters", JsonUtil.toJSONObject(parameters));
            requestJSONObject.putOpt("headers", JsonUtil.toJSONObject(headers));
            requestJSONObject.putOpt("payload", JsonUtil.toJSONString(payload));

            send(requestJSONObject.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
            // On a serialisation failure the registration is undone before the callback gets
            // INVALID_JSON_FORMAT. Nothing later in this class can then complete the same request
            // again.
            mRequestCallbacks.remove(request.getTransactionId());
            if (callback != null) {
                callback.onCompleted(mWebSocket, null, GamebaseError.newError(DOMAIN, GamebaseError.INVALID_JSON_FORMAT, e));
            }
        }
    }

    public void send(final String text, @Nullable final WebSocketRequestCallback callback) {
        Logger.d(TAG, "send(" + text + ")");

        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // This posts a second task behind the current one. The text is sent only once the
                // connection is open. On success the request callback fires later, from onMessage.
                // A failed connect fails a registered request from notifyDisconnectedAllRequests,
                // so only a callback that is not registered gets the error here.
                connect(new WebSocketConnectCallback() {
                    @Override
                    public void onCompleted(WebSocket webSocket, GamebaseException error) {
                        if (error == null) {
                            synchronized (mLock) {
                                mWebSocket.send(text);
                            }
                        } else if (callback != null && !mRequestCallbacks.containsValue(callback)) {
                            callback.onCompleted(webSocket, null, error);
                        }
                    }
                });
            }
        });
    }

    private void notifyDisconnectedAllRequests(Exception exception) {
        Logger.d(TAG, "notifyDisconnectedAllRequests: " + mRequestCallbacks.size());

        // Removing entries while iterating a ConcurrentHashMap's key set is allowed. remove()
        // returns null if onMessage already took the entry, so each callback completes at most
        // once.
        for (String transactionId : mRequestCallbacks.keySet()) {
            WebSocketRequestCallback callback = mRequestCallbacks.remove(transactionId);
            if (callback != null) {
                callback.onCompleted(
                        mWebSocket,
                        null,
                        GamebaseError.newError(DOMAIN,
                                GamebaseError.SOCKET_ERROR,
                                exception
                        )
                );
            }
        }
    }

    public WebSocket getWebSocket() {
        return mWebSocket;
    }

    public String getTag() {
        return mWebSocket.getTag();
    }

    private class WebSocketListenerImpl implements WebSocket.WebSocketListener {
        @Override
        public void onConnected(WebSocket webSocket) {
            Logger.d(TAG, "[" + webSocket.getTag() + "] onConnected");
            synchronized (mLock) {
                // The permit is released here, not in connect(), because the connect task returns
                // before the handshake ends. The next queued connect task then finds isConnected()
                // true and skips connecting.
                if (mConnectCallback != null) {
                    mConnectCallback.onCompleted(webSocket, null);
                    mConnectCallback = null;
                    mConnectionSemaphore.release();
                }
            }
        }

        @Override
        public void onDisconnected(WebSocket webSocket, int code, String reason) {
            Logger.d(TAG, "[" + webSocket.getTag() + "] onDisconnected(" + code + ") reason: " + reason);
            // A close fails every pending request with SOCKET_ERROR, and the error carries the
            // close code and reason.
            notifyDisconnectedAllRequests(new Exception("code: " + code + ", reason: " + reason));
        }

        @Override
        public void onMessage(WebSocket webSocket, String message) {
            Logger.d(TAG, "[" + webSocket.getTag() + "] onMessage(" + message + ")");

            WebSocketResponse response = null;
            try {
                response = new WebSocketResponse(message);
                String transactionId = response.getTransactionId();

                WebSocketRequestCallback callback = null;
                // A reply whose transaction id has no registered callback is dropped, for example
                // one whose request a disconnect already failed.
                if (mRequestCallbacks.containsKey(transactionId)) {
                    callback = mRequestCallbacks.remove(transactionId);
                }
                if (callback != null) {
                    callback.onCompleted(webSocket, response, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(WebSocket webSocket, Exception exception) {
            Logger.e(TAG, "[" + webSocket.getTag() + "] onError(" + (exception != null ? exception.getMessage() : null) + ")");

            // The connect callback runs before notifyDisconnectedAllRequests. A registered request
            // is then still in the map when send's connect callback checks containsValue, so it is
            // skipped there. It receives its error only once, from the loop below.
            synchronized (mLock) {
                if (mConnectCallback != null) {
                    mConnectCallback.onCompleted(webSocket,
                            GamebaseError.newError(DOMAIN, GamebaseError.SOCKET_ERROR, exception));
                    mConnectCallback = null;
                    mConnectionSemaphore.release();
                }
            }

            notifyDisconnectedAllRequests(exception);
        }
    }

    public static final class Builder {
        String mUri;
        WebSocket mWebSocket;

        public Builder setUri(@NonNull String uri) {
            mUri = uri;
            return this;
        }

        public Builder setWebSocket(@NonNull WebSocket webSocket) {
            mWebSocket = webSocket;
            return this;
        }

        /**
         * Without a socket the builder defaults to OkHttpWebSocket. The uri is passed through as
         * given.
         */
        public WebSocketClient build() {
            if (mWebSocket == null) {
                mWebSocket = new OkHttpWebSocket();
            }
            return new WebSocketClient(mUri, mWebSocket);
        }
    }
}
