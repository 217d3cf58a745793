/*
 * Assembles one launching call for the WebSocket layer. Routing values go to the base request
 * constructor, and the descriptive values become named parameters. All of them are read from the
 * GamebaseSystemInfo singleton when the request is constructed, so a request reflects the state of
 * that moment.
 */
package com.pridalio.android.gamebase.launching.request;

import android.text.TextUtils;

import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.websocket.WebSocketRequest;

/**
 * Builds the launching request for a WebSocket call: the base request gets the product id,
 * command, server API version, app id and retry count, and the parameters below describe the app,
 * user and device.
 */
class LaunchingRequest extends WebSocketRequest {

    private static final String LAUNCHING_PRODUCT_ID = "launching";

    /**
     * The app id is sent twice: once to the base request and once as the appId parameter.
     * retryCount goes only to the base request.
     */
    LaunchingRequest(String command, String userId, long lastCheckedNoticeTime, int retryCount) {
        super(LAUNCHING_PRODUCT_ID, command, GamebaseSystemInfo.getInstance().getServerApiVersion(),
                GamebaseSystemInfo.getInstance().getAppId(), retryCount);

        putParameter("appId", GamebaseSystemInfo.getInstance().getAppId());
        putParameter("clientVersion", GamebaseSystemInfo.getInstance().getAppVersion());
        // A null or empty user id leaves the userId key out entirely rather than sending an empty
        // value.
        if (!TextUtils.isEmpty(userId)) {
            putParameter("userId", userId);
        }
        putParameter("sdkVersion", GamebaseSystemInfo.getInstance().getSDKVersion());

        putParameter("uuid", GamebaseSystemInfo.getInstance().getGuestUUID());
        putParameter("deviceKey", GamebaseSystemInfo.getInstance().getDeviceKey());
        putParameter("osCode", GamebaseSystemInfo.getInstance().getOsCode());
        putParameter("osVersion", GamebaseSystemInfo.getInstance().getOsVersion());
        putParameter("deviceModel", GamebaseSystemInfo.getInstance().getDeviceModel());
        putParameter("language", GamebaseSystemInfo.getInstance().getLanguageCode());
        putParameter("deviceCountryCode", GamebaseSystemInfo.getInstance().getCountryCodeOfDevice());
        putParameter("usimCountryCode", GamebaseSystemInfo.getInstance().getCountryCodeOfUSIM());

        // Sent as the long given by the caller, with no conversion.
        putParameter("lastCheckedNoticeTime", lastCheckedNoticeTime);
    }
}
