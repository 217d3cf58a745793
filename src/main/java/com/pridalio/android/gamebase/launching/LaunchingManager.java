/*
 * Keeps the most recent LaunchingInfo in memory and decides when to fetch it again. start returns
 * the cached info if it is still fresh, otherwise fetches it, and starts the LaunchingScheduler
 * when a result arrives. The scheduler reports status back through onUpdate, and a reported code
 * that differs from the stored one triggers a full refetch. When a refetched info carries a new
 * status code, the outer listener set by setOnUpdateListener is told. mLastUpdateTimeMillis is
 * shared by these paths and drives isNeedsUpdate.
 */
package com.pridalio.android.gamebase.launching;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Launching 정보 관리를 위한 Manager
 */
public class LaunchingManager implements LaunchingOnUpdateListener {
    private static final String TAG = LaunchingManager.class.getSimpleName();

    /**
     * One client is shared with the scheduler, so the adapter set through
     * setLaunchingClientAdapter applies to both direct and scheduled requests.
     */
    private final LaunchingClient mClient;
    private final LaunchingScheduler mScheduler;
    private final long mExpireIntervalTimeMillis;

    /**
     * Null until the first successful fetch; status results are ignored until then.
     */
    private LaunchingInfo mLaunchingInfo;
    private long mLastUpdateTimeMillis;

    private LaunchingOnUpdateListener mUpdateListener;

    /**
     * The manager registers itself as the scheduler's listener, so scheduled status results come
     * back through onUpdate.
     */
    public LaunchingManager(@NonNull ScheduledExecutorService scheduledExecutorService,
                            long scheduleDelayTimeMillis,
                            long expireIntervalTimeMillis) {
        mClient = new LaunchingClient();
        mScheduler = new LaunchingScheduler(
                mClient, scheduledExecutorService, scheduleDelayTimeMillis);
        mScheduler.setOnUpdateListener(this);

        mExpireIntervalTimeMillis = expireIntervalTimeMillis;
    }

    public void setLaunchingClientAdapter(LaunchingClientAdapter adapter) {
        mClient.setAdapter(adapter);
    }

    public void setOnUpdateListener(LaunchingOnUpdateListener listener) {
        mUpdateListener = listener;
    }

    public void start(@Nullable final GamebaseDataCallback<LaunchingInfo> callback) {
        Logger.d(TAG, "start()");

        GamebaseDataCallback<LaunchingInfo> wrapperCallback = new GamebaseDataCallback<LaunchingInfo>() {
            @Override
            public void onCallback(LaunchingInfo data, GamebaseException error) {
                // The schedule starts after the first result, whether it succeeded or failed; the
                // isScheduled check keeps repeated start calls from starting it again.
                if (!mScheduler.isScheduled()) {
                    mScheduler.startSchedule();
                }

                if (callback != null) {
                    callback.onCallback(data, error);
                }
            }
        };

        // Fresh cached info is returned without a network call, and the callback then runs at once
        // on the calling thread.
        if (!isNeedsUpdate()) {
            wrapperCallback.onCallback(mLaunchingInfo, null);
        } else {
            updateLaunchingInfo(wrapperCallback);
        }
    }

    public void stop() {
        Logger.d(TAG, "stop()");

        mScheduler.stopSchedule();
    }

    /**
     * Launching 정보
     */
    public LaunchingInfo getLaunchingInfo() {
        return mLaunchingInfo;
    }

    /**
     * Launching 정보 업데이트
     */
    public void updateLaunchingInfo(@Nullable final GamebaseDataCallback<LaunchingInfo> callback) {
        Logger.d(TAG, "updateLaunchingInfo()");

        GamebaseDataCallback<LaunchingInfo> wrapperCallback = new GamebaseDataCallback<LaunchingInfo>() {
            @Override
            public void onCallback(LaunchingInfo data, GamebaseException error) {
                // Only successful results are stored; on error the old info and its timestamp are
                // left as they were.
                if (error == null) {
                    onUpdateLaunchingInfo(data);
                }

                if (callback != null) {
                    callback.onCallback(data, error);
                }
            }
        };

        mClient.requestGetLaunching(wrapperCallback);
    }

    /**
     * Launching Status 업데이트
     */
    public void updateLaunchingStatus(@Nullable final GamebaseDataCallback<LaunchingStatus> callback) {
        Logger.d(TAG, "updateLaunchingStatus()");

        GamebaseDataCallback<LaunchingStatus> wrapperCallback = new GamebaseDataCallback<LaunchingStatus>() {
            @Override
            public void onCallback(LaunchingStatus data, GamebaseException error) {
                // Like onUpdate, a status with no stored info to compare against is only passed on.
                if (error == null && mLaunchingInfo != null) {
                    onUpdateLaunchingStatus(data);
                }

                if (callback != null) {
                    callback.onCallback(data, error);
                }
            }
        };

        mClient.requestGetLaunchingStatus(wrapperCallback);
    }

    /**
     * True when nothing is stored yet or the info is older than the expiry interval. Example: with
     * a 60000 ms interval, info stored 60001 ms ago needs an update, while at exactly 60000 ms it
     * does not, since the test is strictly greater.
     */
    public boolean isNeedsUpdate() {
        return (mLaunchingInfo == null) ||
                ((System.currentTimeMillis() - mLastUpdateTimeMillis) > mExpireIntervalTimeMillis);
    }

    /**
     * 스케줄러로부터 전달 받은 상태 정보를 반영한다.
     * Launching 정보가 아직 없으면 무시한다.
     */
    @Override
    public void onUpdate(LaunchingStatus status) {
        if (mLaunchingInfo != null) {
            onUpdateLaunchingStatus(status);
        }
    }

    private void onUpdateLaunchingInfo(@NonNull LaunchingInfo info) {
        Logger.d(TAG, "onUpdateLaunchingInfo()");

        // The first store only records the info; no listener is told, as there is no earlier
        // status to differ from.
        if (mLaunchingInfo == null) {
            // 초기 업데이트 시,
            mLaunchingInfo = info;
            mLastUpdateTimeMillis = System.currentTimeMillis();
        } else {
            // 정보를 갱신하고, 상태 코드가 바뀌었으면 리스너에 알린다.
            int oldCode = mLaunchingInfo.getStatus().getCode();

            mLaunchingInfo = info;
            mLastUpdateTimeMillis = System.currentTimeMillis();

            LaunchingStatus status = info.getStatus();
            // The outer listener hears only of real code changes, and only through a refetch,
            // never from a status poll alone.
            if (oldCode != status.getCode()) {
                mUpdateListener.onUpdate(status);
            }
        }
    }

    /**
     * 전달 받은 상태 코드가 기존 {@link LaunchingInfo} 의 상태 코드와 다르면
     * Launching 정보를 서버로부터 다시 요청한다.
     */
    private void onUpdateLaunchingStatus(@NonNull LaunchingStatus status) {
        Logger.d(TAG, "onUpdateLaunchingStatus()");

        // Requires stored info. Both callers check that there is some.
        int oldCode = mLaunchingInfo.getStatus().getCode();

        // The timestamp moves forward on every status result, even an unchanged one, so regular
        // status polls keep the cached info from expiring in isNeedsUpdate.
        mLastUpdateTimeMillis = System.currentTimeMillis();

        // A changed code triggers a full refetch with no callback. Example: stored code 1 and
        // polled code 2 lead to a refetch, and if that returns 2, onUpdateLaunchingInfo passes the
        // new status to the outer listener.
        if (oldCode != status.getCode()) {
            updateLaunchingInfo(null);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Logger.d(TAG, "finalize()");
    }
}
