/*
 * Parses a reply frame's header object into a success flag, result code, message and transaction
 * id, and keeps the full text unchanged. The constructor throws JSONException if the text is not a
 * JSON object or if the header or any of these four keys is missing.
 */
package com.pridalio.android.gamebase.websocket;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketResponse {
    public static final String HEADER_KEY = "header";
    public static final String IS_SUCCESSFUL_KEY = "isSuccessful";
    public static final String RESULT_CODE_KEY = "resultCode";
    public static final String RESULT_MESSAGE_KEY = "resultMessage";
    public static final String TRANSACTION_ID_KEY = "transactionId";

    private final boolean mIsSuccess;
    private final int mResultCode;
    private final String mResultMessage;
    private final String mTransactionId;
    private final String mResponseData;

    public WebSocketResponse(@NonNull String response) throws JSONException {
        JSONObject root = new JSONObject(response);
        JSONObject header = root.getJSONObject(HEADER_KEY);

        // getBoolean, getInt and getString throw on a value that cannot be read as that type, so a
        // constructed response always has all four fields set.
        mIsSuccess = header.getBoolean(IS_SUCCESSFUL_KEY);
        mResultCode = header.getInt(RESULT_CODE_KEY);
        mResultMessage = header.getString(RESULT_MESSAGE_KEY);
        mTransactionId = header.getString(TRANSACTION_ID_KEY);
        // The whole frame, header included, is kept as is and also serves as toString().
        mResponseData = response;
    }

    public String getResponseData() {
        return mResponseData;
    }

    public boolean isSuccess() {
        return mIsSuccess;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public String getResultMessage() {
        return mResultMessage;
    }

    public String getTransactionId() {
        return mTransactionId;
    }

    @Override
    public String toString() {
        return mResponseData;
    }
}
