/*
 * Builds gateway-bound WebSocket requests for authentication and the payload maps they carry. The
 * constructor fixes the product id, API version, app id and retry count, and adds the access token
 * header when a token is given. The static helpers assemble identity-provider, token and
 * device/app payloads as string-keyed HashMaps for callers to attach. Empty optional values are
 * left out of the maps rather than sent as empty strings.
 */
package com.pridalio.android.gamebase.auth.request;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.Validate;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredential;
import com.pridalio.android.gamebase.websocket.WebSocketRequest;

import java.util.HashMap;
import java.util.Map;

class AuthRequest extends WebSocketRequest {
    private static final String AUTH_PRODUCT_ID = "gateway";
    private static final int AUTH_REQUEST_RETRY_COUNT = 10;

    /**
     * Constructor
     *
     * @param accessToken accessToken
     * @param apiId       API id
     */
    AuthRequest(String apiId, String accessToken) {
        // Product id "gateway" and retry count 10 are the same for every auth request, while the
        // API version and app id are read from the GamebaseSystemInfo singleton at construction
        // time.
        super(AUTH_PRODUCT_ID,
                apiId,
                GamebaseSystemInfo.getInstance().getServerApiVersion(),
                GamebaseSystemInfo.getInstance().getAppId(),
                AUTH_REQUEST_RETRY_COUNT);

        // A null or empty token adds no header at all, so callers without a token send the request
        // without X-TCGB-Access-Token.
        if (!TextUtils.isEmpty(accessToken)) {
            putHeader("X-TCGB-Access-Token", accessToken);
        }
    }

    /**
     * IdP 정보를 담은 payload 를 생성한다.
     *
     * @return payload
     */
    static Map<String, Object> newPayloadIdpInfo(@NonNull AuthProviderConfiguration providerConfiguration,
                                                 @NonNull AuthProviderCredential providerCredential) {
        String providerName = providerConfiguration.getProviderName();
        String clientId = providerConfiguration.getClientId();
        String clientSecret = providerConfiguration.getClientSecret();
        String accessToken = providerCredential.getAccessToken();
        String accessTokenSecret = providerCredential.getAccessTokenSecret();
        String authorizationCode = providerCredential.getAuthorizationCode();

        // Provider name and client id are required and are checked with Validate.notNullOrEmpty
        // before the map is built, while each credential field below is optional.
        Validate.notNullOrEmpty(providerName, "providerName");
        Validate.notNullOrEmpty(clientId, "clientId");

        Map<String, Object> payloadMap = new HashMap<>();
        payloadMap.put("idPCode", providerName);
        payloadMap.put("clientId", clientId);

        // Each optional field is put only when it is non-empty; for example, a credential holding
        // only an access token yields a map of idPCode, clientId and accessToken.
        if (!TextUtils.isEmpty(clientSecret)) {
            payloadMap.put("clientSecret", clientSecret);
        }

        if (!TextUtils.isEmpty(accessToken)) {
            payloadMap.put("accessToken", accessToken);
        }

        if (!TextUtils.isEmpty(accessTokenSecret)) {
            payloadMap.put("accessTokenSecret", accessTokenSecret);
        }

        if (!TextUtils.isEmpty(authorizationCode)) {
            payloadMap.put("authorizationCode", authorizationCode);
        }

        return payloadMap;
    }

    /**
     * IdP 이름과 access token 을 담은 payload 를 생성한다.
     *
     * @return payload
     */
    static Map<String, Object> newPayloadTokenInfo(@NonNull String providerName, @NonNull String accessToken) {
        // Both values are checked up front despite @NonNull, since that annotation does not stop a
        // null or an empty string at runtime.
        Validate.notNullOrEmpty(providerName, "providerName");
        Validate.notNullOrEmpty(accessToken, "accessToken");

        Map<String, Object> payloadMap = new HashMap<>();
        payloadMap.put("idPCode", providerName);
        payloadMap.put("accessToken", accessToken);
        return payloadMap;
    }

    /**
     * 단말 및 앱 정보를 담은 member payload 를 생성한다.
     *
     * @return payload
     */
    static Map<String, Object> newPayloadMember() {
        // Every field is read fresh from the GamebaseSystemInfo singleton on each call and is put
        // without any empty check, so a null from a getter is stored as a null value.
        Map<String, Object> payloadMap = new HashMap<>();
        payloadMap.put("clientVersion", GamebaseSystemInfo.getInstance().getAppVersion());
        payloadMap.put("deviceCountryCode", GamebaseSystemInfo.getInstance().getCountryCodeOfDevice());
        payloadMap.put("deviceKey", GamebaseSystemInfo.getInstance().getDeviceKey());
        payloadMap.put("deviceModel", GamebaseSystemInfo.getInstance().getDeviceModel());
        payloadMap.put("osCode", GamebaseSystemInfo.getInstance().getOsCode());
        payloadMap.put("osVersion", GamebaseSystemInfo.getInstance().getOsVersion());
        payloadMap.put("language", GamebaseSystemInfo.getInstance().getLanguageCode());
        payloadMap.put("network", GamebaseSystemInfo.getInstance().getNetworkName());
        payloadMap.put("sdkVersion", GamebaseSystemInfo.getInstance().getSDKVersion());
        payloadMap.put("storeCode", GamebaseSystemInfo.getInstance().getStoreCode());
        payloadMap.put("telecom", GamebaseSystemInfo.getInstance().getNetworkOperatorName());
        payloadMap.put("usimCountryCode", GamebaseSystemInfo.getInstance().getCountryCodeOfUSIM());
        payloadMap.put("uuid", GamebaseSystemInfo.getInstance().getGuestUUID());
        return payloadMap;
    }
}
