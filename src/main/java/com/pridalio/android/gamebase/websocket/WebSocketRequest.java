/*
 * Holds the identity of one web socket API call, a transaction id fixed when the object is made, a
 * retry counter and three optional maps. The maps are created lazily by the shared put helper, so
 * code reading headers, parameters or payload must allow for null. Only decreaseRetryCount changes
 * the counter.
 */
package com.pridalio.android.gamebase.websocket;

import com.pridalio.android.gamebase.base.Utility;

import java.util.HashMap;
import java.util.Map;

/**
 * One API call sent over the web socket. The transaction id is made once, so every retry of this
 * request carries the same id. Headers, parameters and payload stay null until a value is put.
 */
public class WebSocketRequest {
    private final String mProductId;
    private final String mApiId;
    private final String mApiVersion;
    private final String mAppId;
    private final String mTransactionId = Utility.generateUUID();

    private int mRetryCount;

    private Map<String, Object> mHeaders;
    private Map<String, Object> mParameters;
    private Map<String, Object> mPayload;

    public WebSocketRequest(String productId, String apiId, String apiVersion, String appId, int retryCount) {
        mProductId = productId;
        mApiId = apiId;
        mApiVersion = apiVersion;
        mAppId = appId;
        mRetryCount = retryCount;
    }

    public void putHeader(String key, String value) {
        mHeaders = put(mHeaders, key, value);
    }

    public void putParameter(String key, Object value) {
        mParameters = put(mParameters, key, value);
    }

    public void putPayload(String key, Object value) {
        mPayload = put(mPayload, key, value);
    }

    /**
     * Returns the map for the caller to store. A null map is replaced by a new HashMap on the
     * first put, and a repeated key overwrites its earlier value.
     */
    private static Map<String, Object> put(Map<String, Object> map, String key, Object value) {
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(key, value);
        return map;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getApiId() {
        return mApiId;
    }

    public String getApiVersion() {
        return mApiVersion;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getTransactionId() {
        return mTransactionId;
    }

    public Map<String, Object> getHeaders() {
        return mHeaders;
    }

    public Map<String, Object> getParameters() {
        return mParameters;
    }

    public Map<String, Object> getPayload() {
        return mPayload;
    }

    /**
     * Starting from 3, this is true at counts 3, 2 and 1 and false after the third decrease; a
     * count of zero or less never retries.
     */
    public boolean isNeedRetry() {
        return mRetryCount > 0;
    }

    public void decreaseRetryCount() {
        // There is no lower bound: a count below zero is still read as no retry by isNeedRetry.
        mRetryCount--;
    }

    public int getRetryCount() {
        return mRetryCount;
    }
}
