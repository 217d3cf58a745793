package com.pridalio.android.gamebase;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.pridalio.android.gamebase.base.ApplicationUtil;
import com.pridalio.android.gamebase.base.DeviceUtil;
import com.pridalio.android.gamebase.base.LocaleUtil;
import com.pridalio.android.gamebase.base.NetworkManager;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.Utility;
import com.pridalio.android.gamebase.base.Validate;
import com.pridalio.android.gamebase.base.log.Logger;

/**
 * 게임이 실행되는 환경에 대한 정보를 확인할 수 있도록 도와줍니다.
 */
public class GamebaseSystemInfo {

    // ==================================================================================
    // Constants
    // ==================================================================================

    private static final String TAG = GamebaseSystemInfo.class.getSimpleName();
    private static final String GAMEBASE_OS_CODE = "AOS";


    /**
     * One WebSocket URL per zone. getServerUrl picks among them.
     */
    private static final String GAMEBASE_SERVER_REAL_URL = "wss://gamebase-lh.cloud.pridalio.com:11443/lh";
    private static final String GAMEBASE_SERVER_ALPHA_URL = "wss://alpha-gamebase-lh.cloud.pridalio.com:11443/lh";
    private static final String GAMEBASE_SERVER_BETA_URL = "wss://beta-gamebase-lh.cloud.pridalio.com:11443/lh";
    private static final String SERVER_URL_META_DATA_KEY = "com.gamebase.server.url";

    // ==================================================================================
    // Member vars
    // ==================================================================================

    // common
    private Context mApplicationContext;

    // gamebase config
    private String mZoneType;
    private String mAppId;
    private String mAppVersion;
    private String mAppName;
    private String mGuestUUID;
    private String mDeviceKey;
    private String mServerApiVersion;
    private String mStoreCode;

    private boolean mIsDebugEnabled = false;
    private String mLanguageCode;
    private String mCountryCode;

    // ==================================================================================
    // Constructor/Destructor
    // ==================================================================================

    private GamebaseSystemInfo() {
        // no-op
    }

    /**
     * 게임베이스 환경 정보를 관리하는 클래스의 인스턴스를 반환한다.
     *
     * @return GamebaseSystemInfo 클래스의 인스턴스
     */
    public static GamebaseSystemInfo getInstance() {
        return Singleton.INSTANCE;
    }

    // ==================================================================================
    // Methods
    // ==================================================================================

    /**
     * 게임베이스의 시스템 정보 관리 클래스를 초기화한다.
     *
     * @param applicationContext 사용할 컨텍스트 객체
     */
    public void initialize(Context applicationContext) {
        // Device, carrier, network and app-name lookups pass this context, so it is null until
        // this is called.
        this.mApplicationContext = applicationContext;
    }

    /**
     * Application Context 객체를 반환한다.
     *
     * @return Application Context
     */
    public Context getApplicationContext() {
        return mApplicationContext;
    }

    /**
     * 게임베이스에서 사용하는 고유 ID를 반환한다.
     *
     * @return 앱 ID
     */
    public String getAppId() {
        // Getters for app id, app version and zone validate; their setters store any value
        // unchecked.
        Validate.notNullOrEmpty(mAppId, "mAppId");
        return mAppId;
    }

    void setAppId(String appId) {
        this.mAppId = appId;
    }

    /**
     * 게임베이스에서 사용하는 앱 버전 정보를 반환한다.
     *
     * @return 앱 버전 정보
     */
    public String getAppVersion() {
        Validate.notNullOrEmpty(mAppVersion, "mAppVersion");
        return mAppVersion;
    }

    void setAppVersion(String appVersion) {
        this.mAppVersion = appVersion;
    }

    /**
     * 게임베이스에서 사용하는 게임 이름을 반환한다.
     *
     * @return 앱 이름
     */
    public String getAppName() {
        // A null or empty name falls back to the application name read through the context.
        if (!TextUtils.isEmpty(mAppName)) {
            return mAppName;
        }

        return ApplicationUtil.getApplicationName(mApplicationContext);
    }

    void setAppName(String appName) {
        this.mAppName = appName;
    }

    /**
     * 게임베이스의 디버깅 로그 출력 여부를 반환한다.
     *
     * @return Debug mode 여부
     */
    public boolean isDebugMode() {
        return mIsDebugEnabled;
    }

    /**
     * The logger level and the stored flag are updated together.
     */
    void setDebugMode(boolean enableDebug) {
        if (enableDebug) {
            Logger.setLogLevel(Log.VERBOSE);
        } else {
            Logger.setLogLevel(Log.WARN);
        }
        this.mIsDebugEnabled = enableDebug;
    }

    /**
     * 게임베이스에서 사용하는 SDK 버전 정보를 반환한다.
     *
     * @return SDK 버전 정보
     */
    public String getSDKVersion() {
        return GamebaseVersion.SDK_VERSION;
    }

    /**
     * 게임베이스의 서버 접속 URL 을 반환한다.
     *
     * @return 서버 접속 URL
     */
    public String getServerUrl() {
        // A manifest <meta-data> com.gamebase.server.url, where present, replaces the zone's URL.
        String metaDataUrl = getMetaDataString(SERVER_URL_META_DATA_KEY);
        if (!TextUtils.isEmpty(metaDataUrl)) {
            return metaDataUrl;
        }

        // Real URL is the default. Matching is case-sensitive, so "Alpha" or any unknown zone also
        // gets the real URL.
        String serverUrl = GAMEBASE_SERVER_REAL_URL;

        switch (getZoneType()) {
            case "real":
                serverUrl = GAMEBASE_SERVER_REAL_URL;
                break;
            case "alpha":
                serverUrl = GAMEBASE_SERVER_ALPHA_URL;
                break;
            case "beta":
                serverUrl = GAMEBASE_SERVER_BETA_URL;
                break;
            default:
        }

        return serverUrl;
    }

    private String getMetaDataString(String key) {
        try {
            Bundle metaData = mApplicationContext.getPackageManager().getApplicationInfo(
                    mApplicationContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return (metaData != null) ? metaData.getString(key) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 게임베이스에서 사용하는 서버의 존을 반환한다.
     *
     * @return 서버의 존
     */
    public String getZoneType() {
        // getZoneType is read by getServerUrl and by push setup, so a missing zone fails there
        // too.
        Validate.notNullOrEmpty(mZoneType, "mZoneType");
        return mZoneType;
    }

    void setZoneType(String zoneType) {
        this.mZoneType = zoneType;
    }

    void setServerApiVersion(String serverApiVersion) {
        this.mServerApiVersion = serverApiVersion;
    }

    /**
     * 게임베이스에서 사용하는 서버의 API VERSION을 반환한다.
     *
     * @return 서버의 API 버전
     */
    public String getServerApiVersion() {
        // Not validated; may be null until set.
        return mServerApiVersion;
    }

    /**
     * 게임베이스 서버에서 발급받은 스토어 코드를 반환한다.
     *
     * @return Store code
     */
    public String getStoreCode() {
        return mStoreCode;
    }

    public void setStoreCode(String storeCode) {
        mStoreCode = storeCode;
    }

    /**
     * 게임베이스의 디바이스 고유번호를 반환한다.
     *
     * @return DeviceKey
     */
    public String getDeviceKey() {
        // Resolution order: cached field, then preferences, then a key from the Android ID, then a
        // random UUID. A newly made key is saved, so later launches reuse it.
        if (null == mDeviceKey) {
            mDeviceKey = PreferencesUtil.getString("device_key", null);
            Logger.i(TAG, "Load device key from preferences: " + mDeviceKey);
            if (null == mDeviceKey) {
                // Chained assignment: androidId and mDeviceKey get the same value, and the UUID
                // replaces it only when that value is null.
                String androidId = mDeviceKey = DeviceUtil.generateDeviceKeyUsingAndroidId(mApplicationContext);
                Logger.i(TAG, "generate by android id device key: " + mDeviceKey);
                if (null == androidId) {
                    mDeviceKey = Utility.generateUUID();
                    Logger.i(TAG, "generate by UUID device key: " + mDeviceKey);
                }
                PreferencesUtil.putString("device_key", mDeviceKey);
            }
        }
        Logger.i(TAG, "device key: " + mDeviceKey);

        return mDeviceKey;
    }

    /**
     * 게임베이스에서 사용하는 Guest UUID를 생성 후 반환한다.
     * Guest UUID는 최초 게임 실행 시에만 생성되며, 게임이 언인스톨되기 전까지 반환 값이 변하지 않는다.
     *
     * @return GuestUUID
     */
    public String getGuestUUID() {
        // Same pattern as the device key: cached, then preferences, then a new UUID that is saved.
        // The logs deliberately omit the value.
        if (null == mGuestUUID) {
            mGuestUUID = PreferencesUtil.getString("guest_uuid", null);
            Logger.i(TAG, "Load guest UUID from preferences: " + (mGuestUUID != null ? "found" : "not found"));
            if (null == mGuestUUID) {
                mGuestUUID = Utility.generateUUID();
                Logger.i(TAG, "generate guest UUID");
                PreferencesUtil.putString("guest_uuid", mGuestUUID);
            }
        }
        Logger.i(TAG, "guest UUID loaded");

        return mGuestUUID;
    }

    /**
     * 디바이스에서 사용하는 OS 코드를 반환한다.
     *
     * @return OS 코드
     */
    public String getOsCode() {
        return GAMEBASE_OS_CODE;
    }

    /**
     * OS 버전 정보를 반환한다.
     *
     * @return OS 버전 정보
     */
    public String getOsVersion() {
        return DeviceUtil.getBuildVersion();
    }

    /**
     * 디바이스 모델 정보를 반환한다.
     *
     * @return 디바이스 모델 정보
     */
    public String getDeviceModel() {
        return DeviceUtil.getDeviceModel();
    }

    /**
     * 현재 언어 설정 정보를 반환한다.
     *
     * @return 언어 설정 정보
     */
    public String getLanguageCode() {
        // Cached after the first non-empty value, so later locale changes are not picked up.
        if (TextUtils.isEmpty(mLanguageCode)) {
            mLanguageCode = LocaleUtil.getLanguage();
        }

        Logger.v(TAG, "Language code: " + mLanguageCode);

        return mLanguageCode;
    }

    /**
     * 사용자 단말의 이동통신사 코드를 반환한다.
     *
     * @return 이동통신사 코드
     */
    public String getCarrierCode() {
        return DeviceUtil.getSimOperator(mApplicationContext);
    }

    /**
     * 사용자 단말의 이동통신사 이름을 반환한다.
     *
     * @return 이동통신사 이름
     */
    public String getCarrierName() {
        return DeviceUtil.getSimOperatorName(mApplicationContext);
    }

    /**
     * 사용자 단말의 국가 코드를 반환한다.
     *
     * @return 국가 코드
     */
    public String getCountryCode() {
        // Order: cache, SIM country, locale country, else "ZZ". Result is upper-cased, e.g. SIM
        // "kr" gives "KR". Once set it is never empty, so it is never re-read.
        if (TextUtils.isEmpty(mCountryCode)) {
            String countryCode = null;

            countryCode = DeviceUtil.getSimCountry(mApplicationContext);
            Logger.v(TAG, "Country code from SIM: " + countryCode);

            if (TextUtils.isEmpty(countryCode)) {
                countryCode = LocaleUtil.getCountry();
                Logger.v(TAG, "Country code from locale: " + countryCode);
            }

            mCountryCode = (TextUtils.isEmpty(countryCode) ? "ZZ" : countryCode.toUpperCase());
        }

        Logger.v(TAG, "Country code: " + mCountryCode);

        return mCountryCode;
    }

    /**
     * 사용자 단말의 USIM 국가 코드를 반환한다.
     *
     * @return USIM 국가 코드
     */
    public String getCountryCodeOfUSIM() {
        // Unlike getCountryCode, this reads the SIM on every call and has no locale fallback.
        String countryCode = null;

        countryCode = DeviceUtil.getSimCountry(mApplicationContext);

        if (TextUtils.isEmpty(countryCode)) {
            countryCode = "ZZ";
        }

        return countryCode.toUpperCase();
    }

    /**
     * 사용자 단말에 설정된 국가 코드를 반환한다.
     *
     * @return 국가 설정 정보
     */
    public String getCountryCodeOfDevice() {
        String countryCode = null;

        countryCode = LocaleUtil.getCountry();

        if (TextUtils.isEmpty(countryCode)) {
            countryCode = "ZZ";
        }

        return countryCode.toUpperCase();
    }

    /**
     * 사용자 단말의 네트워크 타입을 반환한다.
     *
     * @return 네트워크 타입
     */
    public String getNetworkName() {
        return NetworkManager.getTypeName(mApplicationContext);
    }

    /**
     * 사용자 단말의 네트워크 사업자 이름을 반환한다.
     *
     * @return 네트워크 사업자 이름
     */
    public String getNetworkOperatorName() {
        return DeviceUtil.getNetworkOperatorName(mApplicationContext);
    }

    // ==================================================================================
    // Get Instance
    // ==================================================================================
    private static class Singleton {
        private static final GamebaseSystemInfo INSTANCE = new GamebaseSystemInfo();
    }
}
