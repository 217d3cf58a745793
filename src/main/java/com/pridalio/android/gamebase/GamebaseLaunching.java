package com.pridalio.android.gamebase;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.launching.LaunchingClientAdapter;
import com.pridalio.android.gamebase.launching.LaunchingManager;
import com.pridalio.android.gamebase.launching.LaunchingOnUpdateListener;
import com.pridalio.android.gamebase.launching.data.LaunchingIdpInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;
import com.pridalio.android.gamebase.websocket.WebSocket;
import com.pridalio.android.gamebase.websocket.WebSocketConnectCallback;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Holds the one LaunchingManager that the rest of the SDK asks for the launching information.
 * The manager's single update slot is fanned out to every added listener, each told once.
 */
public final class GamebaseLaunching {
    private static final String TAG = GamebaseLaunching.class.getSimpleName();

    private final Set<LaunchingOnUpdateListener> mUpdateListeners = new CopyOnWriteArraySet<>();

    private LaunchingManager mLaunchingManager;

    public static GamebaseLaunching getInstance() {
        return Singleton.INSTANCE;
    }

    private GamebaseLaunching() {}

    /**
     * Points the web socket at GamebaseSystemInfo.getServerUrl(), connects it, then starts a new
     * launching manager, which polls the status every scheduleDelayTimeMillis. The callback gets
     * the launching information, or the connect or request error.
     */
    public void initialize(@NonNull ScheduledExecutorService scheduledThreadPool,
                           long scheduleDelayTimeMillis,
                           long expireIntervalTimeMillis,
                           @Nullable LaunchingClientAdapter adapter,
                           @Nullable final GamebaseDataCallback<LaunchingInfo> callback) {
        Logger.d(TAG, "initialize()");

        if (mLaunchingManager != null) {
            mLaunchingManager.stop();
        }
        final LaunchingManager launchingManager = new LaunchingManager(
                scheduledThreadPool, scheduleDelayTimeMillis, expireIntervalTimeMillis);
        if (adapter != null) {
            launchingManager.setLaunchingClientAdapter(adapter);
        }
        launchingManager.setOnUpdateListener(new LaunchingOnUpdateListener() {
            @Override
            public void onUpdate(LaunchingStatus status) {
                for (LaunchingOnUpdateListener listener : mUpdateListeners) {
                    listener.onUpdate(status);
                }
            }
        });
        mLaunchingManager = launchingManager;

        GamebaseWebSocket.getInstance().initialize(
                GamebaseSystemInfo.getInstance().getServerUrl(), scheduledThreadPool);
        GamebaseWebSocket.getInstance().connect(new WebSocketConnectCallback() {
            @Override
            public void onCompleted(WebSocket webSocket, GamebaseException error) {
                if (error == null) {
                    launchingManager.start(callback);
                } else if (callback != null) {
                    callback.onCallback(null, error);
                }
            }
        });
    }

    /**
     * Null until the first launching information has come back.
     */
    public LaunchingInfo getLaunchingInfo() {
        return (mLaunchingManager != null) ? mLaunchingManager.getLaunchingInfo() : null;
    }

    public LaunchingStatus getLaunchingStatus() {
        return getLaunchingInfo().getStatus();
    }

    public Map<String, LaunchingIdpInfo> getIdpInfo() {
        return getLaunchingInfo().getIdpInfo();
    }

    public String getAppKey(@LaunchingInfo.TcProductType String productType) {
        return getLaunchingInfo().getAppKey(productType);
    }

    /**
     * Asks the server again only when the held information has expired; otherwise the held status
     * is given at once.
     */
    public void requestGetLaunchingStatusIfNeedUpdate(@NonNull GamebaseDataCallback<LaunchingStatus> callback) {
        if (mLaunchingManager.isNeedsUpdate()) {
            mLaunchingManager.updateLaunchingStatus(callback);
        } else {
            callback.onCallback(getLaunchingStatus(), null);
        }
    }

    /**
     * @return false when the listener was already added
     */
    public boolean addOnUpdateStatusListener(@NonNull LaunchingOnUpdateListener listener) {
        return mUpdateListeners.add(listener);
    }

    /**
     * @return false when the listener was not added
     */
    public boolean removeOnUpdateStatusListener(@NonNull LaunchingOnUpdateListener listener) {
        return mUpdateListeners.remove(listener);
    }

    private static class Singleton {
        private static final GamebaseLaunching INSTANCE = new GamebaseLaunching();
    }
}
