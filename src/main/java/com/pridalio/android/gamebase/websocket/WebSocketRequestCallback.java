package com.pridalio.android.gamebase.websocket;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * Called when a request ends, with the server's response or the error that ended it.
 */
public interface WebSocketRequestCallback {
    void onCompleted(@NonNull WebSocket webSocket, @Nullable WebSocketResponse response, @Nullable GamebaseException exception);
}
