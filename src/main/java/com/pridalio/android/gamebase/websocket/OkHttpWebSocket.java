/*
 * Adapts an OkHttp web socket to the WebSocket interface. connect() builds a fresh OkHttpClient
 * and opens the socket asynchronously. The inner listener gets OkHttp's callbacks on OkHttp's
 * threads, keeps mIsConnected in step with the socket's state, and forwards text messages, closes
 * and failures to whichever WebSocketListener was set. send() and disconnect() act on the socket
 * made by the last connect(), so send() needs a prior connect().
 */
package com.pridalio.android.gamebase.websocket;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.ByteString;

class OkHttpWebSocket implements WebSocket {
    private static final String TAG = OkHttpWebSocket.class.getSimpleName();
    private static final int NORMAL_CLOSE_STATUS = 1000;

    private WebSocketListener mListener;

    private okhttp3.WebSocket mWebSocket;

    /**
     * True only from onOpen until the next onClosed or onFailure. connect() resets it, so a new
     * attempt reads as not connected until its handshake succeeds.
     */
    private boolean mIsConnected;

    @Override
    public void connect(String uri, long connectionTimeoutMillis) {
        Log.d(TAG, "connect()");

        // A read or write timeout of 0 means no timeout in OkHttp, so an idle socket is not
        // dropped for lack of traffic. Only the handshake is bounded, by connectionTimeoutMillis.
        OkHttpClient okHttpClient = new OkHttpClient
                .Builder()
                .connectTimeout(connectionTimeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .writeTimeout(0, TimeUnit.MILLISECONDS)
                .build();

        Request request = new Request.Builder().url(uri).build();
        mWebSocket = okHttpClient.newWebSocket(request, new WebSocketListenerImpl());
        // Each connect() makes its own client. Shutting down that client's dispatcher executor
        // stops it from taking new calls, while work already submitted to it keeps running.
        okHttpClient.dispatcher().executorService().shutdown();
        mIsConnected = false;
    }

    @Override
    public void disconnect() {
        Log.d(TAG, "disconnect()");

        // 1000 is the WebSocket normal-closure status. Before any connect() there is nothing to
        // close.
        if (mWebSocket != null) {
            mWebSocket.close(NORMAL_CLOSE_STATUS, "Goodbye!");
        }
    }

    @Override
    public boolean isConnected() {
        return mIsConnected;
    }

    @Override
    public void send(String message) {
        Log.d(TAG, "send()");

        mWebSocket.send(message);
    }

    @Override
    public void setListener(WebSocketListener listener) {
        mListener = listener;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    private class WebSocketListenerImpl extends okhttp3.WebSocketListener {
        @Override
        public void onOpen(okhttp3.WebSocket webSocket, Response response) {
            Log.d(TAG, "onOpen(): " + webSocket);
            mIsConnected = true;

            if (mListener != null) {
                mListener.onConnected(OkHttpWebSocket.this);
            }
        }

        @Override
        public void onMessage(okhttp3.WebSocket webSocket, String text) {
            Log.d(TAG, "onMessage()");

            if (mListener != null) {
                mListener.onMessage(OkHttpWebSocket.this, text);
            }
        }

        /**
         * Binary frames are ignored; only text frames reach the listener.
         */
        @Override
        public void onMessage(okhttp3.WebSocket webSocket, ByteString bytes) {
        }

        @Override
        public void onClosing(okhttp3.WebSocket webSocket, int code, String reason) {
            Log.d(TAG, "onClosing");
        }

        @Override
        public void onClosed(okhttp3.WebSocket webSocket, int code, String reason) {
            Log.d(TAG, "onClosed()");
            mIsConnected = false;

            if (mListener != null) {
                mListener.onDisconnected(OkHttpWebSocket.this, code, reason);
            }
        }

        @Override
        public void onFailure(okhttp3.WebSocket webSocket, Throwable t, Response response) {
            Log.d(TAG, "onFailure(" + t.getMessage() + "), response: " + response);
            Log.e(TAG, Log.getStackTraceString(t));
            mIsConnected = false;

            if (mListener != null) {
                // Only the message text is passed on, wrapped in a new Exception; the full stack
                // trace is logged just above.
                mListener.onError(OkHttpWebSocket.this, new Exception(t.getMessage()));
            }
        }
    }
}
