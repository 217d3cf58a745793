package com.pridalio.android.gamebase.websocket;

/**
 * A text-frame web socket. Events of the connection reach the listener set with setListener.
 */
public interface WebSocket {

    void connect(String uri, long connectionTimeoutMillis);

    void disconnect();

    boolean isConnected();

    void send(String message);

    void setListener(WebSocketListener listener);

    String getTag();

    interface WebSocketListener {
        void onConnected(WebSocket webSocket);

        void onMessage(WebSocket webSocket, String message);

        void onDisconnected(WebSocket webSocket, int code, String reason);

        void onError(WebSocket webSocket, Exception exception);
    }
}
