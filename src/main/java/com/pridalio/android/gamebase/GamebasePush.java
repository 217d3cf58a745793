/*
 * Picks one push adapter at startup and keeps a single settings map that is handed to it on every
 * call. initialize asks PushProvider for each of two adapter types in turn, keeps the first one
 * found, and fills the map through initializePushSettings. It then adds that adapter's type and
 * credential keys and calls init on it. registerPush and queryPush later write the activity, user
 * ID and agreement flags into the same map, pass it to the adapter, and turn its callbacks into
 * Gamebase callbacks. Both report not supported until initialize has kept an adapter, and not
 * logged in before login.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ReflectionException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.push.PushConfiguration;
import com.pridalio.android.gamebase.base.push.PushConstants;
import com.pridalio.android.gamebase.base.push.PushProvider;
import com.pridalio.android.gamebase.base.push.Pushable;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Push 모듈에 대한 내부 처리 클래스입니다.
 */
final class GamebasePush {
    private static final String TAG = GamebasePush.class.getSimpleName();
    private static final String DOMAIN = GamebasePush.class.getCanonicalName();

    private static final String TCPUSH_TYPE_GCM = "GCM";
    private static final String TCPUSH_TYPE_TENCENT = "TENCENT";

    private static final String KEY_PUSH_TYPE = "pushType";

    private static final String KEY_SENDER_ID = "senderId";

    private static final String KEY_ACCESS_ID = "accessId";
    private static final String KEY_ACCESS_KEY = "accessKey";

    private static final String KEY_AGREE_NOTIFICATION = "isNotificationAgreement";
    private static final String KEY_AGREE_AD = "isAdAgreement";
    private static final String KEY_AGREE_NIGHT_AD = "isNightAdAgreement";

    private static final String KEY_SERVER_URL = "serverUrl";

    private static final String KEY_COUNTRY = "country";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_CHANNEL = "channel";

    private static final String TCPUSH_SERVER_URL_PREFIX = "http://";
    private static final String TCPUSH_SERVER_URL = "api-push.cloud.pridalio.com";
    private static final String TCPUSH_DEFAULT_CHANNEL = "default";

    // Push adapter
    private Pushable mPushable = null;

    /**
     * Shared by initialize, registerPush and queryPush, which each overwrite only their own keys,
     * so values from one call stay in the map for the next until replaced.
     */
    private Map<String, Object> mPushSettings = null;

    private GamebasePush() {
        // no-op
    }

    /**
     * Lazy holder idiom: the JVM builds INSTANCE once, thread-safely, the first time the Singleton
     * class is loaded.
     */
    public static GamebasePush getInstance() {
        return GamebasePush.Singleton.INSTANCE;
    }

    /**
     * 푸시 관련 정보를 초기화 한다.
     *
     * @return 초기화된 정보
     */
    private Map<String, Object> initializePushSettings() {
        Logger.v(TAG, "initializePushSettings()");

        // Reused rather than replaced, so keys written earlier survive unless overwritten below.
        if (mPushSettings == null) {
            mPushSettings = new HashMap<String, Object>();
        }

        // Non-real zones use a zone-prefixed push server
        String zone = GamebaseSystemInfo.getInstance().getZoneType();
        // For any zone other than "real" (case-insensitive), the server is the scheme prefix, the
        // lower-cased zone, a hyphen, then the host constant; zone "Beta" gives the prefix, then
        // "beta-", then the host. For "real" the key is removed, so a URL left by an earlier
        // non-real call does not linger.
        if (zone.equalsIgnoreCase("real") == false) {
            String httpUrl = TCPUSH_SERVER_URL_PREFIX + zone.toLowerCase() + "-" + TCPUSH_SERVER_URL;
            mPushSettings.put(KEY_SERVER_URL, httpUrl);
        } else {
            mPushSettings.remove(KEY_SERVER_URL);
        }

        // app key
        mPushSettings.put(PushConstants.TCPUSH_INNER_KEY_APPKEY, GamebaseLaunching.getInstance().getAppKey(LaunchingInfo.TCPRODUCT_TYPE_PUSH));
        // country code
        mPushSettings.put(KEY_COUNTRY, GamebaseSystemInfo.getInstance().getCountryCode());
        // language code
        mPushSettings.put(KEY_LANGUAGE, GamebaseSystemInfo.getInstance().getLanguageCode());
        // channel
        mPushSettings.put(KEY_CHANNEL, TCPUSH_DEFAULT_CHANNEL);

        return mPushSettings;
    }

    /**
     * Push adapter 가 존재하지 않는 경우에 대한 GamebaseError 를 생성한다.
     *
     * @return GamebaseError
     */
    private GamebaseException newErrorNotSupported() {
        // Returned by registerPush and queryPush whenever mPushable is null, meaning initialize
        // was not run or found no adapter.
        return GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.NOT_SUPPORTED, "Push adapter is not exist");
    }

    /**
     * GamebasePush 를 초기화한다.
     * - Adapter 인스턴스 생성
     * - Push 프로젝트 정보 설정
     * - Adapter 초기화
     *
     * @param configuration Push 설정 정보
     */
    void initialize(@NonNull GamebaseConfiguration configuration) {
        Logger.v(TAG, "initialize()");

        // Cleared first so that a repeated initialize that finds no adapter leaves none, and later
        // calls then report not supported.
        mPushable = null;
        boolean existModule = false;

        // FCM
        try {
            // A runtime or reflection exception from a lookup is treated as that adapter module
            // being absent and is logged only at verbose level.
            Pushable pushable = PushProvider.newPushable("FCM");

            if (pushable != null) {
                existModule = true;

                mPushable = pushable;

                Map<String, Object> settings = initializePushSettings();

                // The first adapter type takes its sender ID from the Gamebase configuration.
                settings.put(KEY_PUSH_TYPE, TCPUSH_TYPE_GCM);
                settings.put(KEY_SENDER_ID, configuration.getFCMSenderId());
            }
        } catch (RuntimeException e) {
            Logger.v(TAG, "This is not error : " + e.getMessage());
        } catch (ReflectionException e) {
            Logger.v(TAG, "This is not error : " + e.getMessage());
        }

        // TENCENT
        try {
            Pushable pushable = PushProvider.newPushable("TENCENT");

            if (pushable != null) {
                // When both adapters are present, the first one stays selected and the second is
                // only logged as an error, with none of its settings applied.
                if (existModule == true) {
                    Logger.e(TAG, "Duplicated push adapter. Use only one push adapter!");
                } else {
                    existModule = true;

                    mPushable = pushable;

                    Map<String, Object> settings = initializePushSettings();

                    settings.put(KEY_PUSH_TYPE, TCPUSH_TYPE_TENCENT);
                    settings.put(KEY_ACCESS_ID, configuration.getTencentAccessId());
                    settings.put(KEY_ACCESS_KEY, configuration.getTencentAccessKey());
                }
            }
        } catch (RuntimeException e) {
            Logger.v(TAG, "This is not error : " + e.getMessage());
        } catch (ReflectionException e) {
            Logger.v(TAG, "This is not error : " + e.getMessage());
        }

        // init runs once, on the adapter that was kept, after its settings are already in the map.
        if (existModule == true) {
            mPushable.init();
        } else {
            Logger.v(TAG, "There is not push module in this project");
        }
    }

    /**
     * Push 수신 여부 정보를 등록한다.
     *
     * @param activity Current activity
     * @param configuration PushConfiguration
     * @param callback 콜백 정보
     */
    public void registerPush(@NonNull Activity activity, @NonNull PushConfiguration configuration, @NonNull final GamebaseCallback callback) {
        Logger.d(TAG, "registerPush(" + configuration + ")");

        // Checks run in order: adapter, then login, then a null configuration. Each failure goes
        // to the callback and returns before the map is touched.
        if (mPushable == null) {
            callback.onCallback(newErrorNotSupported());
            return;
        }

        if (GamebaseAuth.getInstance().isLogin() == false) {
            callback.onCallback(GamebaseError.newError(DOMAIN, GamebaseError.NOT_LOGGED_IN));
            return;
        }

        if (configuration == null) {
            callback.onCallback(GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.INVALID_PARAMETER, "PushConfiguration is null"));
            return;
        }

        // The activity and user ID are written on every call and stay in the shared map until the
        // next call replaces them.
        mPushSettings.put(PushConstants.TCPUSH_INNER_KEY_ACTIVITY, activity);
        mPushSettings.put(PushConstants.TCPUSH_INNER_KEY_USERID, Gamebase.getUserID());

        // The three agreement flags are copied from the configuration's fields under the keys the
        // adapter reads.
        mPushSettings.put(KEY_AGREE_NOTIFICATION, configuration.pushEnabled);
        mPushSettings.put(KEY_AGREE_AD, configuration.adAgreement);
        mPushSettings.put(KEY_AGREE_NIGHT_AD, configuration.adAgreementNight);

        // A null error signals success to the caller, and an adapter error is passed on unchanged.
        mPushable.registerPush(mPushSettings, new Pushable.PushCallback() {
            @Override
            public void onError(@NonNull GamebaseException exception) {
                Logger.w(TAG, "registerPush().onError() : " + exception.getMessage());
                callback.onCallback(exception);
            }

            @Override
            public void onSuccess() {
                Logger.d(TAG, "registerPush().onSuccess()");
                callback.onCallback(null);
            }
        });
    }

    /**
     * Push 수신 여부 정보를 조회한다.
     *
     * @param activity Current activity
     * @param callback 콜백 정보
     */
    public void queryPush(@NonNull Activity activity, @NonNull final GamebaseDataCallback<PushConfiguration> callback) {
        Logger.d(TAG, "queryPush()");

        if (mPushable == null) {
            callback.onCallback(null, newErrorNotSupported());
            return;
        }

        if (GamebaseAuth.getInstance().isLogin() == false) {
            callback.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.NOT_LOGGED_IN));
            return;
        }

        mPushSettings.put(PushConstants.TCPUSH_INNER_KEY_ACTIVITY, activity);
        mPushSettings.put(PushConstants.TCPUSH_INNER_KEY_USERID, Gamebase.getUserID());

        // Set default values.
        mPushSettings.put(KEY_AGREE_NOTIFICATION, false);
        // All three flags are reset to false before the query so that values left by an earlier
        // registerPush are not sent along; the real values come back in onSuccess.
        mPushSettings.put(KEY_AGREE_AD, false);
        mPushSettings.put(KEY_AGREE_NIGHT_AD, false);

        // Result and error are exclusive: success delivers the configuration with a null error,
        // and failure delivers null with the exception.
        mPushable.queryPush(mPushSettings, new Pushable.PushConfigurationCallback() {
            @Override
            public void onError(@NonNull GamebaseException exception) {
                Logger.w(TAG, "queryPush().onError() : " + exception.getMessage());
                callback.onCallback(null, exception);
            }

            @Override
            public void onSuccess(PushConfiguration configuration) {
                Logger.d(TAG, "registerPush().onSuccess()");
                callback.onCallback(configuration, null);
            }
        });
    }

    private static class Singleton {
        private static final GamebasePush INSTANCE = new GamebasePush();
    }
}
