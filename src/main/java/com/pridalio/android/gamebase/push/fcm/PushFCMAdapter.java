/*
 * Connects Gamebase push calls to PushSdk. init only logs versions, while registerPush and
 * queryPush first validate the parameter map with getParameterError and then pass appKey, uid and
 * the whole map on to PushSdk. PushSdk reports an int result twice: as the return value of the
 * call and through the fire callback. getResultError turns each nonzero code into a
 * GamebaseException that keeps the original code. Results reach the caller only through the
 * supplied callback, and an invalid map stops the call before PushSdk is reached.
 */
package com.pridalio.android.gamebase.push.fcm;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.push.PushConfiguration;
import com.pridalio.android.gamebase.base.push.Pushable;
import com.pridalio.android.pushsdk.PushSdk;

import java.util.Map;

/**
 * Firebase Cloud Messaging Push Adapter 클래스
 * 푸시서비스와 관련된 시작, 상태 조회, 등록에 대한 처리를 담당한다
 */
public class PushFCMAdapter implements Pushable {

    private static final String TAG = PushFCMAdapter.class.getSimpleName();

    /**
     * The canonical class name, passed as the error domain to every GamebaseError built in this
     * class.
     */
    private static final String DOMAIN = PushFCMAdapter.class.getCanonicalName();

    /**
     * PushSDK예외발생시 예외메시지를 처리하는 메소드
     * @param errorCode 예외코드값
     * @return GamebaseException 예외객체생성결과
     */
    private GamebaseException getResultError(int errorCode) {
        // Returns null for code 0, which both callers treat as success; any other code becomes an
        // error.
        GamebaseException error = null;

        if (errorCode != 0) {
            int gamebaseErrorCode;
            String errorString;
            // Codes 1 to 7 each map to a fixed name, and only 4 maps to
            // PUSH_ALREADY_IN_PROGRESS_ERROR while the rest map to PUSH_EXTERNAL_LIBRARY_ERROR;
            // for example code 2 gives PUSH_EXTERNAL_LIBRARY_ERROR with the text
            // ERROR_NETWORK_FAIL.
            switch (errorCode) {
                case 1:
                    gamebaseErrorCode = GamebaseError.PUSH_EXTERNAL_LIBRARY_ERROR;
                    errorString = "ERROR_SYSTEM_FAIL";
                    break;
                case 2:
                    gamebaseErrorCode = GamebaseError.PUSH_EXTERNAL_LIBRARY_ERROR;
                    errorString = "ERROR_NETWORK_FAIL";
                    break;
                case 3:
                    gamebaseErrorCode = GamebaseError.PUSH_EXTERNAL_LIBRARY_ERROR;
                    errorString = "ERROR_SERVER_FAIL";
                    break;
                case 4:
                    gamebaseErrorCode = GamebaseError.PUSH_ALREADY_IN_PROGRESS_ERROR;
                    errorString = "ERROR_ALREADY_IN_PROGRESS";
                    break;
                case 5:
                    gamebaseErrorCode = GamebaseError.PUSH_EXTERNAL_LIBRARY_ERROR;
                    errorString = "ERROR_INVALID_PARAMETERS";
                    break;
                case 6:
                    gamebaseErrorCode = GamebaseError.PUSH_EXTERNAL_LIBRARY_ERROR;
                    errorString = "ERROR_PERMISSION_REQUIRED";
                    break;
                case 7:
                    gamebaseErrorCode = GamebaseError.PUSH_EXTERNAL_LIBRARY_ERROR;
                    errorString = "ERROR_PARSE_JSON_FAIL";
                    break;
                default:
                    // Any other code, including negative values or 8 and above, falls through to
                    // PUSH_UNKNOWN_ERROR.
                    gamebaseErrorCode = GamebaseError.PUSH_UNKNOWN_ERROR;
                    errorString = "UNKNOWN_ERROR";
            }
            Logger.w(TAG, "TCPush SDK Error : " + errorString);
            // The raw SDK code is kept in a nested GamebaseException under the domain TCPushSDK,
            // so callers can still see the SDK's own value behind the Gamebase code.
            error = GamebaseError.newErrorWithAppendMessage(DOMAIN, gamebaseErrorCode, errorString, new GamebaseException("TCPushSDK", errorCode, errorString));
        }

        return error;
    }

    /**
     * 파라미터의 유효성을 검사하는 메소드
     * @param parameters 파라미터 맵 객체
     * @return GamebaseException 예외객체생성결과 (유효하면 null)
     */
    private GamebaseException getParameterError(@NonNull Map<String, Object> parameters) {
        // Checks run in a fixed order and only the first failure is returned, so a map missing
        // both appKey and activity reports only "AppKey is empty".
        GamebaseException error = null;

        // Still checked despite @NonNull, because that annotation is not enforced at runtime.
        if (parameters == null) {
            error = GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.INVALID_PARAMETER, "Settings are null");
        } else if (TextUtils.isEmpty((String) parameters.get("appKey"))) {
            error = GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.INVALID_PARAMETER, "AppKey is empty");
        } else if (parameters.get("activity") == null) {
            error = GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.INVALID_PARAMETER, "Activity is null");
        } else {
            String pushType = (String) parameters.get("pushType");
            if (TextUtils.isEmpty(pushType)) {
                error = GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.INVALID_PARAMETER, "PushType is empty");
            } else {
                // Extra keys are required only for GCM (senderId) and TENCENT (accessId and
                // accessKey), matched case-insensitively; any other push type, such as FCM, goes
                // straight to the agreement checks.
                if (pushType.equalsIgnoreCase("GCM")) {
                    if (TextUtils.isEmpty((String) parameters.get("senderId"))) {
                        return GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.INVALID_PARAMETER, "SenderId is empty");
                    }
                } else if (pushType.equalsIgnoreCase("TENCENT")) {
                    if (TextUtils.isEmpty((String) parameters.get("accessId"))) {
                        return GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.INVALID_PARAMETER, "AccessId is empty");
                    } else if (TextUtils.isEmpty((String) parameters.get("accessKey"))) {
                        return GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.INVALID_PARAMETER, "AccessKey is empty");
                    }
                }

                // The three agreement entries are checked only for presence, not type or value, so
                // a false Boolean passes.
                if (parameters.get("isNotificationAgreement") == null) {
                    error = GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.INVALID_PARAMETER, "AgreeNotification is null");
                } else if (parameters.get("isAdAgreement") == null) {
                    error = GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.INVALID_PARAMETER, "AdAgreement is null");
                } else if (parameters.get("isNightAdAgreement") == null) {
                    error = GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.INVALID_PARAMETER, "NightAdAgreement is null");
                }
            }
        }

        return error;
    }

    @Override
    public void init() {
        // Only logs the adapter and SDK versions; nothing is set up on PushSdk here.
        Logger.d(TAG, "Push FCM Adapter Version: " + PushAdapterVersion.BUILD);
        Logger.d(TAG, "TOAST Cloud Push SDK Version: " + PushSdk.getSdkVersion());
    }

    /**
     * 푸시서버에 토큰의 등록을 수행하는 메소드
     * @param parameters 파라미터 맵 객체(appKey, uid, activity, pushType, senderId,accessId,accessKey,isNotificationAgreement,isAdAgreement,isNightAdAgreement...)
     * @param callback  서버등록상태 콜백 인터페이스
     */
    @Override
    public void registerPush(
            @NonNull Map<String, Object> parameters, @NonNull final PushCallback callback) {
        Logger.d(TAG, "registerPush()");
        // On a validation failure the error goes to callback.onError and PushSdk.register is never
        // called.
        GamebaseException error = getParameterError(parameters);
        if (error != null) {
            callback.onError(error);
        } else {
            // appKey and uid are passed separately along with the full map; uid is never
            // validated, so a missing uid is passed on as null.
            int errorCode = PushSdk.register((String) parameters.get("appKey"),
                    (String) parameters.get("uid"),
                    new PushSdk.OnRegister() {
                        @Override
                        public void fire(int errorCode) {
                            // The asynchronous result goes through the same mapping as the
                            // immediate one, so code 0 here leads to onSuccess.
                            GamebaseException error = getResultError(errorCode);
                            if (error == null) {
                                Logger.d(TAG, "registerPush() succeeded.");
                                callback.onSuccess();
                            } else {
                                callback.onError(error);
                            }
                        }
                    }, parameters);

            // The return value of register is checked as well: a nonzero immediate code, such as 4
            // for a registration already in progress, is sent to onError on the calling thread.
            error = getResultError(errorCode);
            if (error != null) {
                callback.onError(error);
            }
        }
    }

    @Override
    public void queryPush(@NonNull Map<String, Object> parameters, @NonNull final PushConfigurationCallback callback) {
        Logger.d(TAG, "queryPush()");

        // Uses the same validation as registerPush, so a query also needs the three agreement
        // flags in the map even though the result comes back in settings.
        GamebaseException error = getParameterError(parameters);
        if (error != null) {
            callback.onError(error);
        } else {
            int errorCode = PushSdk.query((String) parameters.get("appKey"),
                    (String) parameters.get("uid"),
                    new PushSdk.OnQuery() {
                        @Override
                        public void fire(int errorCode, Map<String, Object> settings) {
                            GamebaseException error = getResultError(errorCode);
                            if (error == null) {
                                PushConfiguration configuration;
                                try {
                                    // The Boolean casts run inside the try, so a null settings map
                                    // or a non-Boolean value lands in the catch below.
                                    configuration = new PushConfiguration(
                                            (Boolean) settings.get("isNotificationAgreement"),
                                            (Boolean) settings.get("isAdAgreement"),
                                            (Boolean) settings.get("isNightAdAgreement")
                                    );
                                } catch (Exception e) {
                                    Logger.w(TAG, "queryPush() Exception : " + e.getMessage());
                                    // Such failures are reported as INVALID_JSON_FORMAT carrying
                                    // the exception, and the return skips onSuccess so this fire
                                    // call produces only one result.
                                    callback.onError(GamebaseError.newErrorWithAppendMessage(
                                            DOMAIN,
                                            GamebaseError.INVALID_JSON_FORMAT,
                                            e.getMessage(),
                                            e));
                                    return;
                                }

                                Logger.d(TAG, "queryPush() succeeded.");
                                callback.onSuccess(configuration);
                            } else {
                                callback.onError(error);
                            }
                        }
                    }, parameters);

            // As in registerPush, a nonzero immediate code from query is also reported to onError.
            error = getResultError(errorCode);
            if (error != null) {
                callback.onError(error);
            }
        }
    }
}
