/*
 * Runs SDK start-up as a process-wide singleton. initialize stores preferences and system info
 * from the configuration, then hands a shared four-thread scheduler to GamebaseLaunching, whose
 * answer is moved onto the activity's UI thread before onLaunchingInfo continues. Only a
 * successful launching answer sets up auth, push and purchase and marks the SDK initialized. The
 * popups are then chained through close listeners, so the caller's callback fires only after the
 * last shown popup closes.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.launching.LaunchingClientAdapter;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.ui.LaunchingStatusPopup;
import com.pridalio.android.gamebase.launching.ui.NoticePopup;
import com.pridalio.android.gamebase.ui.UIPopupConfiguration;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Starts the SDK's parts in the order they need: the system info, the WebSocket and launching,
 * then the parts that need launching (auth, push, purchase), then the launching status popup and the
 * notice when enabled, and last the caller's callback.
 */
final class GamebaseCore {
    private static final String TAG = GamebaseCore.class.getSimpleName();
    private static final String PREFERENCES_NAME = "gamebase";
    /**
     * Both are 2 * 60 * 1000 = 120000 ms (two minutes), passed to GamebaseLaunching.initialize as
     * its schedule delay and its expire interval.
     */
    private static final long LAUNCHING_STATUS_DELAY_MILLIS = 2 * 60 * 1000;
    private static final long LAUNCHING_EXPIRE_MILLIS = 2 * 60 * 1000;

    private static final GamebaseCore sInstance = new GamebaseCore();

    /**
     * Shared with launching and, through GamebaseLaunching.initialize, with the web socket.
     */
    private final ScheduledExecutorService mScheduler = Executors.newScheduledThreadPool(4);
    private final LaunchingStatusPopup mLaunchingStatusPopup = new LaunchingStatusPopup();
    private final NoticePopup mNoticePopup = new NoticePopup();
    /**
     * Volatile because it is written on the UI thread in onLaunchingInfo and may be read from
     * other threads; it stays false when launching fails.
     */
    private volatile boolean mIsInitialized;

    static GamebaseCore getInstance() {
        return sInstance;
    }

    boolean isInitialized() {
        return mIsInitialized;
    }

    void initialize(@NonNull final Activity activity, @NonNull final GamebaseConfiguration configuration,
                    @Nullable final GamebaseDataCallback<LaunchingInfo> callback) {
        Logger.d(TAG, "initialize()");
        Context context = activity.getApplicationContext();
        PreferencesUtil.initialize(context, PREFERENCES_NAME);

        // System info is filled before launching starts, because GamebaseLaunching.initialize
        // reads the server URL from GamebaseSystemInfo.
        GamebaseSystemInfo systemInfo = GamebaseSystemInfo.getInstance();
        systemInfo.initialize(context);
        systemInfo.setAppId(configuration.getAppId());
        systemInfo.setAppVersion(configuration.getAppVersion());
        systemInfo.setZoneType(configuration.getZoneType());
        systemInfo.setStoreCode(configuration.getStoreCode());

        LaunchingClientAdapter adapter = new LaunchingClientAdapter() {
            @Override
            public String getUserId() {
                return GamebaseAuth.getInstance().getUserId();
            }

            @Override
            public long getLastCheckedNoticeTimeMillis() {
                // Reports 0 as the last notice check time on every call.
                return 0L;
            }
        };
        GamebaseLaunching.getInstance().initialize(mScheduler, LAUNCHING_STATUS_DELAY_MILLIS, LAUNCHING_EXPIRE_MILLIS,
                adapter, new GamebaseDataCallback<LaunchingInfo>() {
                    @Override
                    public void onCallback(final LaunchingInfo launchingInfo, final GamebaseException exception) {
                        // The launching answer can arrive on a worker thread; runOnUiThread moves
                        // it to the UI thread, where the popups below are created and shown.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onLaunchingInfo(activity, configuration, launchingInfo, exception, callback);
                            }
                        });
                    }
                });
    }

    private void onLaunchingInfo(final Activity activity, GamebaseConfiguration configuration,
                                 final LaunchingInfo launchingInfo, GamebaseException exception,
                                 @Nullable final GamebaseDataCallback<LaunchingInfo> callback) {
        // On failure nothing else is set up and the SDK stays uninitialized; the caller gets null
        // data with the exception.
        if (exception != null) {
            Logger.w(TAG, "Launching failed: " + exception.getMessage());
            if (callback != null) {
                callback.onCallback(null, exception);
            }
            return;
        }

        UIPopupConfiguration popupConfiguration = configuration.getUIPopupConfiguration();
        GamebaseAuth.getInstance().initialize(activity.getApplicationContext(), isSandbox(), popupConfiguration.enableBanPopup);
        GamebasePush.getInstance().initialize(configuration);
        GamebasePurchase.getInstance().initialize();
        // The flag is set before any popup shows, so isInitialized is already true while the
        // popups are open.
        mIsInitialized = true;

        // The notice, when enabled and launching has one, follows the status popup; the callback comes last.
        final boolean showNotice = popupConfiguration.enablePopup && launchingInfo.hasNoticeInfo();
        final NoticePopup.OnCloseListener answer = new NoticePopup.OnCloseListener() {
            @Override
            public void onClose() {
                if (callback != null) {
                    callback.onCallback(launchingInfo, null);
                }
            }
        };
        LaunchingStatusPopup.OnCloseListener afterStatus = new LaunchingStatusPopup.OnCloseListener() {
            @Override
            public void onClose() {
                if (showNotice) {
                    mNoticePopup.show(activity, launchingInfo.getNoticeInfo(), answer);
                } else {
                    answer.onClose();
                }
            }
        };
        // Example: status popup on, plus popups enabled with notice info, gives status popup, then
        // notice, then callback. With both off, afterStatus.onClose runs at once and the callback
        // fires synchronously here.
        if (popupConfiguration.enableLaunchingStatusPopup) {
            mLaunchingStatusPopup.show(activity, launchingInfo, afterStatus);
        } else {
            afterStatus.onClose();
        }
    }

    boolean isSandbox() {
        LaunchingInfo launchingInfo = GamebaseLaunching.getInstance().getLaunchingInfo();
        // False while no launching information is held; the app type code is compared ignoring
        // case.
        return launchingInfo != null && LaunchingInfo.APP_TYPE_CODE_SANDBOX.equalsIgnoreCase(launchingInfo.getAppTypeCode());
    }

    /**
     * Every result goes to auth and then to both popups in turn, whatever its request code.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data) {
        GamebaseAuth.getInstance().onActivityResult(requestCode, resultCode, data);
        mLaunchingStatusPopup.onActivityResult(requestCode, resultCode, data);
        mNoticePopup.onActivityResult(requestCode, resultCode, data);
    }
}
