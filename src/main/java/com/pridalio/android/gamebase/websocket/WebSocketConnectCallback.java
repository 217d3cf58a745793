package com.pridalio.android.gamebase.websocket;

import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * Called once when a connect attempt ends: a null error means the socket is open.
 */
public interface WebSocketConnectCallback {
    void onCompleted(WebSocket webSocket, GamebaseException error);
}
