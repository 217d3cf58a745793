/*
 * Defines the SDK's client error codes and builds GamebaseException objects from them. Every
 * newError overload funnels into the four-argument newErrorWithAppendMessage, which picks a fixed
 * English message by code, optionally adds a suffix in parentheses, and wraps domain, code,
 * message and cause. newErrorByServerError translates a GamebaseServerError code into one of these
 * client codes, keeps the server's code and message in a raw exception used as the cause, and
 * attaches the caller's extras. The constants are grouped by numeric range: base codes below 100,
 * socket 1xx plus 999, launching 2xxx, auth 3xxx, purchase 4xxx, push 5xxx, UI 6xxx and server
 * 8xxx.
 */
package com.pridalio.android.gamebase.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pridalio.android.gamebase.base.constant.AuthAPIID;

import java.util.Map;

/**
 * 게임베이스 에러 리스트에 대한 정의 및 Exception을 생성하기 위한 정적 메소드 정의를 가지는 클래스.
 */
public class GamebaseError {
    // base
    public static final int SUCCESS = 0;
    public static final int NOT_INITIALIZED = 1;
    /**
     * Also produced from the LIGHT_HOUSE_NOT_AUTHENTICATED and NOT_AUTHENTICATED server codes.
     */
    public static final int NOT_LOGGED_IN = 2;
    /**
     * The most frequent target in newErrorByServerError: three gateway codes, ILLEGAL_ARGUMENT,
     * MEMBER_APP_ID_MISS_MATCH and eight member request-validation codes all map here.
     */
    public static final int INVALID_PARAMETER = 3;
    /**
     * Produced from both the gateway and the light house JSON parsing server errors.
     */
    public static final int INVALID_JSON_FORMAT = 4;
    public static final int USER_PERMISSION = 5;
    /**
     * Also the result of GATEWAY_REQUEST_API_NOT_FOUND and LIGHT_HOUSE_NO_SUCH_REQUEST_API.
     */
    public static final int NOT_SUPPORTED = 10;

    // socket error
    public static final int SOCKET_RESPONSE_TIMEOUT = 101;
    public static final int SOCKET_ERROR = 110;
    public static final int SOCKET_UNKNOWN_ERROR = 999;

    // launching error
    public static final int LAUNCHING_SERVER_ERROR = 2001;
    /**
     * Each launching code below has a same-named server constant that maps one-to-one onto it.
     */
    public static final int LAUNCHING_NOT_EXIST_CLIENT_ID = 2002;
    public static final int LAUNCHING_UNREGISTERED_APP = 2003;
    public static final int LAUNCHING_UNREGISTERED_CLIENT = 2004;

    // auth
    public static final int AUTH_USER_CANCELED = 3001;
    public static final int AUTH_NOT_SUPPORTED_PROVIDER = 3002;
    /**
     * MEMBER_NOT_EXIST maps here.
     */
    public static final int AUTH_NOT_EXIST_MEMBER = 3003;
    /**
     * Both MEMBER_INVALID_MEMBER and MEMBER_USER_ID_MISS_MATCH map here.
     */
    public static final int AUTH_INVALID_MEMBER = 3004;
    /**
     * MEMBER_BANNED_MEMBER_LOGIN maps here.
     */
    public static final int AUTH_BANNED_MEMBER = 3005;
    public static final int AUTH_EXTERNAL_LIBRARY_ERROR = 3009;

    /**
     * Shares the message "Login failed" with AUTH_IDP_LOGIN_FAILED, so callers must compare codes,
     * not messages.
     */
    public static final int AUTH_TOKEN_LOGIN_FAILED = 3101;
    /**
     * Reached from GATEWAY_INVALID_ACCESS_TOKEN and from MEMBER_INVALID_AUTH when apiId is
     * TOKEN_LOGIN.
     */
    public static final int AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO = 3102;
    public static final int AUTH_TOKEN_LOGIN_INVALID_LAST_LOGGED_IN_IDP = 3103;

    /**
     * Reached from MEMBER_INVALID_AUTH when apiId is IDP_LOGIN.
     */
    public static final int AUTH_IDP_LOGIN_FAILED = 3201;
    public static final int AUTH_IDP_LOGIN_INVALID_IDP_INFO = 3202;

    /**
     * Reached from MEMBER_INVALID_AUTH when apiId is ADD_MAPPING.
     */
    public static final int AUTH_ADD_MAPPING_FAILED = 3301;
    public static final int AUTH_ADD_MAPPING_ALREADY_MAPPED_TO_OTHER_MEMBER = 3302;
    public static final int AUTH_ADD_MAPPING_ALREADY_HAS_SAME_IDP = 3303;
    public static final int AUTH_ADD_MAPPING_INVALID_IDP_INFO = 3304;

    /**
     * Reached from MEMBER_INVALID_AUTH when apiId is REMOVE_MAPPING.
     */
    public static final int AUTH_REMOVE_MAPPING_FAILED = 3401;
    public static final int AUTH_REMOVE_MAPPING_LAST_MAPPED_IDP = 3402;
    /**
     * Also reached from GATEWAY_LOGGED_IN_IDP_COULD_NOT_DELETED.
     */
    public static final int AUTH_REMOVE_MAPPING_LOGGED_IN_IDP = 3403;

    public static final int AUTH_LOGOUT_FAILED = 3501;

    /**
     * Reached from MEMBER_ALREADY_WITHDRAWN and from MEMBER_INVALID_AUTH when apiId is WITHDRAW.
     */
    public static final int AUTH_WITHDRAW_FAILED = 3601;

    public static final int AUTH_NOT_PLAYABLE = 3701;

    /**
     * Fallback for MEMBER_INVALID_AUTH when apiId matches none of the five auth APIs checked.
     */
    public static final int AUTH_UNKNOWN_ERROR = 3999;

    // purchase
    public static final int PURCHASE_NOT_INITIALIZED = 4001;
    public static final int PURCHASE_USER_CANCELED = 4002;
    public static final int PURCHASE_NOT_FINISHED_PREVIOUS_PURCHASING = 4003;
    public static final int PURCHASE_NOT_ENOUGH_CASH = 4004;
    /**
     * Its message reads "Store code is invalid" rather than echoing the constant's name.
     */
    public static final int PURCHASE_NOT_SUPPORTED_MARKET = 4010;

    /**
     * Shares the message "External library error" with AUTH_EXTERNAL_LIBRARY_ERROR and
     * PUSH_EXTERNAL_LIBRARY_ERROR; only the code tells them apart.
     */
    public static final int PURCHASE_EXTERNAL_LIBRARY_ERROR = 4201;

    public static final int PURCHASE_UNKNOWN_ERROR = 4999;

    // push
    public static final int PUSH_EXTERNAL_LIBRARY_ERROR = 5101;
    public static final int PUSH_ALREADY_IN_PROGRESS_ERROR = 5102;

    public static final int PUSH_UNKNOWN_ERROR = 5999;

    // ui
    public static final int UI_UNKNOWN_ERROR = 6999;

    // server
    public static final int SERVER_INTERNAL_ERROR = 8001;
    public static final int SERVER_REMOTE_SYSTEM_ERROR = 8002;
    /**
     * Target of the default branch and of GATEWAY_UNKNOWN_SYSTEM.
     */
    public static final int SERVER_UNKNOWN_ERROR = 8999;


    /**
     * {@link GamebaseError}와 {@link GamebaseException}를 사용하여 동일하게 생성한  Exception 객체를 반환하는 메소드이다.
     *
     * @param domain 생성할 Exception의 도메인값
     * @param code Exception에 추가하고자 하는 상태 코드 값
     * @return {@link GamebaseException}
     */
    public static GamebaseException newError(@NonNull final String domain, final int code) {
        // Passes null for both suffix and cause, so the message is just the text for code.
        return newErrorWithAppendMessage(domain, code, null, null);
    }

    /**
     * {@link GamebaseError}와 {@link GamebaseException}를 사용하여 동일하게 생성한  Exception 객체를 반환하는 메소드이다.
     *
     * @param domain 생성할 Exception의 도메인값
     * @param code Exception에 추가하고자 하는 상태 코드 값
     * @param cause Exception에 추가하고자 하는 cause 값
     * @return {@link GamebaseException}
     */
    public static GamebaseException newError(@NonNull final String domain, final int code, @Nullable Throwable cause) {
        // Cause without a suffix.
        return newErrorWithAppendMessage(domain, code, null, cause);
    }

    /**
     * {@link GamebaseError}와 {@link GamebaseException}를 사용하여 동일하게 생성한  Exception 객체를 반환하는 메소드이다.
     *
     * @param domain 생성할 Exception의 도메인값
     * @param code Exception에 추가하고자 하는 상태 코드 값
     * @param appendErrorMessage 에러 내용에 추가하고자 하는 메시지 값
     * @return {@link GamebaseException}
     */
    public static GamebaseException newErrorWithAppendMessage(@NonNull final String domain, final int code, @Nullable final String appendErrorMessage) {
        // Suffix without a cause; a null or empty suffix adds nothing.
        return newErrorWithAppendMessage(domain, code, appendErrorMessage, null);
    }

    /**
     * 주어진 파라미터로부터 {@link GamebaseException}를 생성한후 리턴한다.
     *
     * @param domain 생성할 Exception의 도메인값
     * @param code Exception에 추가하고자 하는 상태 코드 값
     * @param appendErrorMessage 에러 내용에 추가하고자 하는 메시지 값
     * @param cause Exception에 추가하고자 하는 cause 값
     * @return {@link GamebaseException}
     */
    public static GamebaseException newErrorWithAppendMessage(
            @NonNull final String domain,
            final int code,
            @Nullable final String appendErrorMessage,
            @Nullable Throwable cause) {
        // Assigned on every path, because the switch has a default.
        String errorMessage;
        // Any code without a case, including SUCCESS, UI_UNKNOWN_ERROR and every SERVER_* code,
        // gets "Unknown error". The constants used as labels must stay distinct, or the switch
        // will not compile.
        switch (code) {
            case NOT_INITIALIZED:
                errorMessage = "The Gamebase SDK must be initialized";
                break;
            case NOT_LOGGED_IN:
                errorMessage = "Call this API after log in";
                break;
            case INVALID_PARAMETER:
                errorMessage = "Invalid parameter";
                break;
            case INVALID_JSON_FORMAT:
                errorMessage = "Invalid JSON format";
                break;
            case USER_PERMISSION:
                errorMessage = "Permission error";
                break;
            case NOT_SUPPORTED:
                errorMessage = "Not supported";
                break;
            case SOCKET_RESPONSE_TIMEOUT:
                errorMessage = "Socket response timeout";
                break;
            case SOCKET_ERROR:
                errorMessage = "Socket error";
                break;
            case SOCKET_UNKNOWN_ERROR:
                errorMessage = "Socket unknown error";
                break;
            case LAUNCHING_SERVER_ERROR:
                errorMessage = "Launching server error";
                break;
            case LAUNCHING_NOT_EXIST_CLIENT_ID:
                errorMessage = "The client ID does not exist.";
                break;
            case LAUNCHING_UNREGISTERED_APP:
                errorMessage = "This app is not registered.";
                break;
            case LAUNCHING_UNREGISTERED_CLIENT:
                errorMessage = "This client is not registered.";
                break;

            case AUTH_USER_CANCELED:
                errorMessage = "User cancel";
                break;
            case AUTH_NOT_SUPPORTED_PROVIDER:
                errorMessage ="Not supported provider";
                break;
            case AUTH_NOT_EXIST_MEMBER:
                errorMessage = "Not exist member";
                break;
            case AUTH_INVALID_MEMBER:
                errorMessage = "Invalid member";
                break;
            case AUTH_BANNED_MEMBER:
                errorMessage = "Banned member";
                break;
            case AUTH_EXTERNAL_LIBRARY_ERROR:
                errorMessage = "External library error";
                break;
            case AUTH_TOKEN_LOGIN_FAILED:
                errorMessage = "Login failed";
                break;
            case AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO:
                errorMessage = "Invalid token info";
                break;
            case AUTH_TOKEN_LOGIN_INVALID_LAST_LOGGED_IN_IDP:
                errorMessage = "Invalid last logged in provider";
                break;
            case AUTH_IDP_LOGIN_FAILED:
                errorMessage = "Login failed";
                break;
            case AUTH_IDP_LOGIN_INVALID_IDP_INFO:
                errorMessage = "Invalid IDP information";
                break;
            case AUTH_ADD_MAPPING_FAILED:
                errorMessage = "Mapping failed";
                break;
            case AUTH_ADD_MAPPING_ALREADY_MAPPED_TO_OTHER_MEMBER:
                errorMessage = "Already mapped to other member";
                break;
            case AUTH_ADD_MAPPING_ALREADY_HAS_SAME_IDP:
                errorMessage = "Already has same IDP";
                break;
            case AUTH_ADD_MAPPING_INVALID_IDP_INFO:
                errorMessage = "Invalid IDP information";
                break;
            case AUTH_REMOVE_MAPPING_FAILED:
                errorMessage = "Remove mapping failed";
                break;
            case AUTH_REMOVE_MAPPING_LAST_MAPPED_IDP:
                errorMessage = "Remove mapping failed because this provider is last mapped IDP";
                break;
            case AUTH_REMOVE_MAPPING_LOGGED_IN_IDP:
                errorMessage = "Currently logged-in provider can not be remove mapping";
                break;
            case AUTH_LOGOUT_FAILED:
                errorMessage = "Logout failed";
                break;
            case AUTH_WITHDRAW_FAILED:
                errorMessage = "Withdraw failed";
                break;
            case AUTH_NOT_PLAYABLE:
                errorMessage = "Not playable";
                break;
            case AUTH_UNKNOWN_ERROR:
                errorMessage = "Auth unknown error";
                break;

            case PURCHASE_NOT_INITIALIZED:
                errorMessage = "Purchase not initialized";
                break;
            case PURCHASE_USER_CANCELED:
                errorMessage = "User canceled purchase";
                break;
            case PURCHASE_NOT_FINISHED_PREVIOUS_PURCHASING:
                errorMessage = "Not finished previous purchasing yet";
                break;
            case PURCHASE_NOT_ENOUGH_CASH:
                errorMessage = "Not enough cash";
                break;
            case PURCHASE_NOT_SUPPORTED_MARKET:
                errorMessage = "Store code is invalid";
                break;
            case PURCHASE_EXTERNAL_LIBRARY_ERROR:
                errorMessage = "External library error";
                break;
            case PURCHASE_UNKNOWN_ERROR:
                errorMessage = "Purchase unknown error";
                break;

            case PUSH_EXTERNAL_LIBRARY_ERROR:
                errorMessage = "External library error";
                break;
            case PUSH_ALREADY_IN_PROGRESS_ERROR:
                errorMessage = "Push API already in progress";
                break;
            case PUSH_UNKNOWN_ERROR:
                errorMessage = "Push unknown error";
                break;

            default:
                errorMessage = "Unknown error";
        }
        // TextUtils.isEmpty treats null and "" alike. Example: INVALID_PARAMETER with the suffix
        // "userId" yields "Invalid parameter (userId)".
        if(!TextUtils.isEmpty(appendErrorMessage)) {
            errorMessage = new StringBuilder(errorMessage).append(" (").append(appendErrorMessage).append(")").toString();
        }

        // domain, code and cause pass through unchanged; only the message is derived.
        return new GamebaseException(domain, code, errorMessage, cause);
    }

    /**
     * 주어진 파라미터로부터 {@link GamebaseException}를 생성한후 리턴한다.
     *
     * @param domain 생성할 Exception의 도메인값
     * @param apiId 서버에 요청한 API 아이디
     * @param serverErrorCode Exception에 추가하고자 하는 모듈별 상세 에러 코드 값
     * @param serverErrorMessage 원본 서버로부터 넘어온 상태 메시지
     * @param extras GamebaseException에 추가할 extras 매개변수
     * @return {@link GamebaseException}
     */
    public static GamebaseException newErrorByServerError(@NonNull final String domain,
                                                          @NonNull final String apiId,
                                                          final int serverErrorCode,
                                                          @Nullable final String serverErrorMessage,
                                                          @Nullable final Map<String, Object> extras) {
        // Holds the server's own code and message; it is passed as the cause below, so the raw
        // values go along with the mapped exception.
        GamebaseException rawException = new GamebaseException(domain, serverErrorCode, serverErrorMessage);
        int errorCode;
        // Labels are GamebaseServerError constants; several server codes fold into one client
        // code.
        switch (serverErrorCode) {
            // server gateway errors
            case GamebaseServerError.GATEWAY_JSON_PARSING_ERROR:
                errorCode = INVALID_JSON_FORMAT;
                break;
            case GamebaseServerError.GATEWAY_MISSING_REQUEST_PARAMETER:
                errorCode = INVALID_PARAMETER;
                break;
            case GamebaseServerError.GATEWAY_PRODUCT_DATA_NOT_FOUND:
                errorCode = INVALID_PARAMETER;
                break;
            case GamebaseServerError.GATEWAY_REQUEST_API_NOT_FOUND:
                errorCode = NOT_SUPPORTED;
                break;
            case GamebaseServerError.GATEWAY_INVALID_APP_ID:
                errorCode = INVALID_PARAMETER;
                break;
            case GamebaseServerError.GATEWAY_INVALID_ACCESS_TOKEN:
                errorCode = AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO;
                break;
            case GamebaseServerError.GATEWAY_LOGGED_IN_IDP_COULD_NOT_DELETED:
                errorCode = AUTH_REMOVE_MAPPING_LOGGED_IN_IDP;
                break;
            case GamebaseServerError.GATEWAY_UNKNOWN_SYSTEM:
                errorCode = SERVER_UNKNOWN_ERROR;
                break;
            case GamebaseServerError.GATEWAY_QUEUE_TIME_OUT:
                errorCode = SERVER_INTERNAL_ERROR;
                break;
            case GamebaseServerError.GATEWAY_QUEUE_CAPACITY_FULL:
                errorCode = SERVER_INTERNAL_ERROR;
                break;
            case GamebaseServerError.GATEWAY_REQUEST_WORKER_ERROR:
                errorCode = SERVER_INTERNAL_ERROR;
                break;
            case GamebaseServerError.GATEWAY_GB_LNC_SYSTEM_ERROR:
                errorCode = LAUNCHING_SERVER_ERROR;
                break;
            case GamebaseServerError.GATEWAY_GB_ID_SYSTEM_ERROR:
                errorCode = SERVER_INTERNAL_ERROR;
                break;

            // light house gateway errors
            case GamebaseServerError.LIGHT_HOUSE_JSON_PARSING_ERROR:
                errorCode = INVALID_JSON_FORMAT;
                break;
            case GamebaseServerError.LIGHT_HOUSE_NO_SUCH_REQUEST_API:
                errorCode = NOT_SUPPORTED;
                break;
            case GamebaseServerError.LIGHT_HOUSE_NOT_AUTHENTICATED:
                errorCode = NOT_LOGGED_IN;
                break;
            case GamebaseServerError.ILLEGAL_ARGUMENT:
                errorCode = INVALID_PARAMETER;
                break;
            case GamebaseServerError.REMOTE_SYSTEM:
                errorCode = SERVER_REMOTE_SYSTEM_ERROR;
                break;
            case GamebaseServerError.LIGHT_HOUSE_GATEWAY_CONNECTION_ERROR:
                errorCode = SERVER_INTERNAL_ERROR;
                break;
            case GamebaseServerError.UNKNOWN_SYSTEM:
                errorCode = SERVER_INTERNAL_ERROR;
                break;

            // launching server errors
            case GamebaseServerError.MEMBER_NOT_EXIST:
                errorCode = AUTH_NOT_EXIST_MEMBER;
                break;
            case GamebaseServerError.LAUNCHING_UNREGISTERED_APP:
                errorCode = LAUNCHING_UNREGISTERED_APP;
                break;
            case GamebaseServerError.LAUNCHING_UNREGISTERED_CLIENT:
                errorCode = LAUNCHING_UNREGISTERED_CLIENT;
                break;
            case GamebaseServerError.LAUNCHING_NOT_EXIST_CLIENT_ID:
                errorCode = LAUNCHING_NOT_EXIST_CLIENT_ID;
                break;

            // member server errors
            case GamebaseServerError.MEMBER_INVALID_AUTH:
                // The same server code means a different failure per API, so apiId decides,
                // compared case-insensitively. Example: apiId equal to ADD_MAPPING gives
                // AUTH_ADD_MAPPING_FAILED (3301); an apiId outside these five gives
                // AUTH_UNKNOWN_ERROR (3999).
                if (apiId.equalsIgnoreCase(AuthAPIID.TOKEN_LOGIN)) {
                    errorCode = AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO;
                }
                else if (apiId.equalsIgnoreCase(AuthAPIID.IDP_LOGIN)) {
                    errorCode = AUTH_IDP_LOGIN_FAILED;
                }
                else if (apiId.equalsIgnoreCase(AuthAPIID.ADD_MAPPING)) {
                    errorCode = AUTH_ADD_MAPPING_FAILED;
                }
                else if (apiId.equalsIgnoreCase(AuthAPIID.REMOVE_MAPPING)) {
                    errorCode = AUTH_REMOVE_MAPPING_FAILED;
                }
                else if (apiId.equalsIgnoreCase(AuthAPIID.WITHDRAW)) {
                    errorCode = AUTH_WITHDRAW_FAILED;
                }
                else {
                    errorCode = AUTH_UNKNOWN_ERROR;
                }
                break;
            case GamebaseServerError.MEMBER_BANNED_MEMBER_LOGIN:
                errorCode = AUTH_BANNED_MEMBER;
                break;
            case GamebaseServerError.MEMBER_INVALID_MEMBER:
            // Fall-through: both server codes share this client code.
            case GamebaseServerError.MEMBER_USER_ID_MISS_MATCH:
                errorCode = AUTH_INVALID_MEMBER;
                break;
            case GamebaseServerError.MEMBER_APP_ID_MISS_MATCH:
                errorCode = INVALID_PARAMETER;
                break;
            case GamebaseServerError.MEMBER_ALREADY_WITHDRAWN:
                errorCode = AUTH_WITHDRAW_FAILED;
                break;
            case GamebaseServerError.MEMBER_ALREADY_MAPPED_MEMBER:
                errorCode = AUTH_ADD_MAPPING_ALREADY_MAPPED_TO_OTHER_MEMBER;
                break;
            case GamebaseServerError.MEMBER_ALREADY_MAPPED_IDP:
                errorCode = AUTH_ADD_MAPPING_ALREADY_HAS_SAME_IDP;
                break;
            case GamebaseServerError.MEMBER_LAST_MAPPED_IDP:
                errorCode = AUTH_REMOVE_MAPPING_LAST_MAPPED_IDP;
                break;
            // Eight request-validation codes fall through to one assignment.
            case GamebaseServerError.TYPE_MISS_MATCH:
            case GamebaseServerError.HTTP_MESSAGE_NOT_READABLE:
            case GamebaseServerError.MISSING_SERVLET_REQUEST_PARAMETER:
            case GamebaseServerError.METHOD_ARGUMENT_NOT_VALID:
            case GamebaseServerError.METHOD_ARGUMENT_TYPE_MISMATCH:
            case GamebaseServerError.INVALID_APP_ID:
            case GamebaseServerError.INVALID_APP_KEY:
            case GamebaseServerError.INVALID_SECRET_KEY:
                errorCode = INVALID_PARAMETER;
                break;
            case GamebaseServerError.NOT_AUTHENTICATED:
                errorCode = NOT_LOGGED_IN;
                break;

            // unknown errors
            default:
                // Any server code not listed, including values added to GamebaseServerError later,
                // ends up as SERVER_UNKNOWN_ERROR (8999).
                errorCode = SERVER_UNKNOWN_ERROR;
        }

        // Goes through newError, so the message comes from the client code with no suffix.
        // Example: MEMBER_BANNED_MEMBER_LOGIN gives code 3005 and message "Banned member", with
        // the raw server exception as cause.
        GamebaseException exception = GamebaseError.newError(domain, errorCode, rawException);
        // Extras go onto the mapped exception, not onto the raw one.
        exception.putExtras(extras);
        return exception;

    }
}
