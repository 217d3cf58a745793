/*
 * Sends launching requests to the server over the shared GamebaseWebSocket singleton and turns
 * each reply into a typed result. Both request methods build a request from the adapter's user id
 * and last-checked notice time. Each then registers an inner callback, which parses the response
 * data with ValueObject.fromJson on success or builds a server error on failure. A non-null caller
 * callback gets either data or an error for each completed request.
 */
package com.pridalio.android.gamebase.launching;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.GamebaseWebSocket;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.Validate;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;
import com.pridalio.android.gamebase.launching.request.GetLaunchingRequest;
import com.pridalio.android.gamebase.launching.request.GetLaunchingStatusRequest;
import com.pridalio.android.gamebase.websocket.WebSocket;
import com.pridalio.android.gamebase.websocket.WebSocketRequest;
import com.pridalio.android.gamebase.websocket.WebSocketRequestCallback;
import com.pridalio.android.gamebase.websocket.WebSocketResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Launching WebSocket API 요청 Client
 */
public final class LaunchingClient {
    private static final String TAG = LaunchingClient.class.getSimpleName();
    /**
     * Canonical class name, passed as the error domain so server errors raised here can be told
     * apart from those of other components.
     */
    private static final String DOMAIN = LaunchingClient.class.getCanonicalName();

    /**
     * Optional source of the user id and last notice check time; while it is null, requests go out
     * with a null user id and 0L.
     */
    private LaunchingClientAdapter mAdapter;

    public void setAdapter(@NonNull LaunchingClientAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * 서버에 Launching 정보를 요청한다.
     */
    public void requestGetLaunching(@Nullable final GamebaseDataCallback<LaunchingInfo> callback) {
        Logger.d(TAG, "requestGetLaunching()");

        // Runs when the websocket finishes. A transport error passes through unchanged, while a
        // reply that arrived but reports failure is turned into a GamebaseException by
        // newErrorByResponse.
        WebSocketRequestCallback wsCallback = new WebSocketRequestCallback() {
            @Override
            public void onCompleted(@NonNull WebSocket webSocket,
                                    @Nullable WebSocketResponse response,
                                    @Nullable GamebaseException error) {
                LaunchingInfo data = null;
                if (error == null) {
                    // With no transport error a response must be present; it is checked here
                    // before isSuccess is read.
                    Validate.notNull(response, "response");
                    if (response.isSuccess()) {
                        Logger.v(TAG, "Request getLaunching successful.");
                        data = ValueObject.fromJson(response.getResponseData(), LaunchingInfo.class);
                    } else {
                        Logger.v(TAG, "Request getLaunching failed (" + response.getResponseData() + ")");
                        error = newErrorByResponse(DOMAIN, "getLaunching", response);
                    }
                }
                // A null callback is allowed: the request is still sent and the result is simply
                // dropped.
                if (callback != null) {
                    callback.onCallback(data, error);
                }
            }
        };

        // Adapter values are read when the request is built, so changing the adapter later affects
        // only later requests.
        WebSocketRequest request = new GetLaunchingRequest(
                (mAdapter != null) ? mAdapter.getUserId() : null,
                (mAdapter != null) ? mAdapter.getLastCheckedNoticeTimeMillis() : 0L
        );
        GamebaseWebSocket.getInstance().request(request, wsCallback);
    }

    /**
     * 서버에 Launching 상태 정보를 요청한다.
     */
    public void requestGetLaunchingStatus(@Nullable final GamebaseDataCallback<LaunchingStatus> callback) {
        Logger.d(TAG, "requestGetLaunchingStatus()");

        WebSocketRequestCallback wsCallback = new WebSocketRequestCallback() {
            @Override
            public void onCompleted(@NonNull WebSocket webSocket,
                                    @Nullable WebSocketResponse response,
                                    @Nullable GamebaseException error) {
                LaunchingStatus data = null;
                if (error == null) {
                    Validate.notNull(response, "response");
                    if (response.isSuccess()) {
                        Logger.v(TAG, "Request getLaunchingStatus successful.");
                        // The status reply is parsed with the same LaunchingInfo shape, and only
                        // its status part is handed to the caller.
                        LaunchingInfo info = ValueObject.fromJson(response.getResponseData(), LaunchingInfo.class);
                        data = info.getStatus();
                    } else {
                        Logger.v(TAG, "Request getLaunchingStatus failed (" + response.getResponseData() + ")");
                        error = newErrorByResponse(DOMAIN, "getLaunchingStatus", response);
                    }
                }
                if (callback != null) {
                    callback.onCallback(data, error);
                }
            }
        };

        WebSocketRequest request = new GetLaunchingStatusRequest(
                (mAdapter != null) ? mAdapter.getUserId() : null,
                (mAdapter != null) ? mAdapter.getLastCheckedNoticeTimeMillis() : 0L
        );
        GamebaseWebSocket.getInstance().request(request, wsCallback);
    }

    /**
     * Wraps a failed reply's result code and message as a server error under the given domain and
     * API id. It adds the reply's transaction id under the key transactionId so the failing
     * request can be traced, e.g. a getLaunching failure gives apiId "getLaunching" and extras
     * {transactionId=…}.
     */
    private GamebaseException newErrorByResponse(String domain, String apiId, WebSocketResponse response) {
        Map<String, Object> extras = new HashMap<String, Object>();
        extras.put("transactionId", response.getTransactionId());

        return GamebaseError.newErrorByServerError(
                domain,
                apiId,
                response.getResultCode(),
                response.getResultMessage(),
                extras
        );
    }

    /**
     * Only logs when the instance is finalized; it releases nothing.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Logger.d(TAG, "finalize()");
    }
}
