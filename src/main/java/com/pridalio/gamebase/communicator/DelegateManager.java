package com.pridalio.gamebase.communicator;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.gamebase.communicator.message.UnityMessage;
import com.unity3d.player.UnityPlayer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the plugins' handlers by scheme. Unity calls getSync and getAsync with one JSON text that
 * holds scheme, handle, jsonData (a string), gameObjectName and requestMethodName.
 */
public class DelegateManager {
    private static final String TAG = DelegateManager.class.getSimpleName();

    private static final DelegateManager sInstance = new DelegateManager();

    public interface SyncListener {
        String onSyncDelegate(UnityMessage message);
    }

    public interface AsyncListener {
        void onAsyncDelegate(UnityMessage message);
    }

    private final Map<String, SyncListener> mSyncDelegates = new ConcurrentHashMap<>();
    private final Map<String, AsyncListener> mAsyncDelegates = new ConcurrentHashMap<>();

    public static DelegateManager getInstance() {
        return sInstance;
    }

    public void addSyncDelegate(String scheme, SyncListener listener) {
        mSyncDelegates.put(scheme, listener);
    }

    public void addAsyncDelegate(String scheme, AsyncListener listener) {
        mAsyncDelegates.put(scheme, listener);
    }

    /**
     * Runs the sync handler inline and returns its answer: "" for an unknown scheme, a null answer
     * or a throw.
     */
    public String getSync(String unityMessage) {
        try {
            UnityMessage message = UnityMessage.fromJson(unityMessage);
            SyncListener listener = mSyncDelegates.get(message.scheme);
            if (listener == null) {
                Logger.w(TAG, "No sync delegate for " + message.scheme);
                return "";
            }
            String result = listener.onSyncDelegate(message);
            return (result == null) ? "" : result;
        } catch (Exception e) {
            Logger.e(TAG, "getSync failed", e);
            return "";
        }
    }

    /**
     * Runs the async handler on the UI thread; it replies through UnityMessageSender.
     */
    public void getAsync(String unityMessage) {
        final UnityMessage message;
        try {
            message = UnityMessage.fromJson(unityMessage);
        } catch (Exception e) {
            Logger.e(TAG, "getAsync failed", e);
            return;
        }
        final AsyncListener listener = mAsyncDelegates.get(message.scheme);
        if (listener == null) {
            Logger.w(TAG, "No async delegate for " + message.scheme);
            return;
        }
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onAsyncDelegate(message);
                } catch (Exception e) {
                    Logger.e(TAG, "Async delegate failed: " + message.scheme, e);
                }
            }
        });
    }
}
