/*
 * Collects the game's settings through a chained Builder and keeps them in final fields that
 * GamebaseCore reads during initialize. Each Builder setter stores one value and returns the same
 * builder, and build copies the builder's values into a new configuration. The popup switches are
 * not copied one by one: they are written into a single UIPopupConfiguration object that the
 * builder creates and every configuration it builds then holds.
 */
package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.ui.UIPopupConfiguration;

/**
 * What the game gives Gamebase.initialize: its app id and version, the server zone, the store, the
 * push sender ids and which popups the SDK shows.
 */
public class GamebaseConfiguration {
    private final String mAppId;
    private final String mAppVersion;
    private final String mZoneType;
    private final String mStoreCode;
    private final String mFCMSenderId;
    private final String mTencentAccessId;
    private final String mTencentAccessKey;
    /**
     * This is the same object the builder made, so popup switches set on the builder after build
     * still show up here.
     */
    private final UIPopupConfiguration mUIPopupConfiguration;

    private GamebaseConfiguration(Builder builder) {
        mAppId = builder.mAppId;
        mAppVersion = builder.mAppVersion;
        mZoneType = builder.mZoneType;
        mStoreCode = builder.mStoreCode;
        mFCMSenderId = builder.mFCMSenderId;
        mTencentAccessId = builder.mTencentAccessId;
        mTencentAccessKey = builder.mTencentAccessKey;
        mUIPopupConfiguration = builder.mUIPopupConfiguration;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public String getZoneType() {
        return mZoneType;
    }

    public String getStoreCode() {
        return mStoreCode;
    }

    public String getFCMSenderId() {
        return mFCMSenderId;
    }

    public String getTencentAccessId() {
        return mTencentAccessId;
    }

    public String getTencentAccessKey() {
        return mTencentAccessKey;
    }

    public UIPopupConfiguration getUIPopupConfiguration() {
        return mUIPopupConfiguration;
    }

    public static class Builder {
        private String mAppId;
        private String mAppVersion;
        /**
         * The zone type is "real" unless setZoneType is called; it is passed on to
         * GamebaseSystemInfo as given, and null is not checked here.
         */
        private String mZoneType = "real";
        private String mStoreCode;
        private String mFCMSenderId;
        private String mTencentAccessId;
        private String mTencentAccessKey;
        /**
         * Created once per builder. enablePopup, enableLaunchingStatusPopup and enableBanPopup
         * each change one field of it and leave the others at whatever UIPopupConfiguration starts
         * with.
         */
        private final UIPopupConfiguration mUIPopupConfiguration = new UIPopupConfiguration();

        public Builder setAppId(String appId) {
            mAppId = appId;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            mAppVersion = appVersion;
            return this;
        }

        public Builder setZoneType(String zoneType) {
            mZoneType = zoneType;
            return this;
        }

        public Builder setStoreCode(String storeCode) {
            mStoreCode = storeCode;
            return this;
        }

        public Builder setFCMSenderId(String fcmSenderId) {
            mFCMSenderId = fcmSenderId;
            return this;
        }

        public Builder enablePopup(boolean enable) {
            mUIPopupConfiguration.enablePopup = enable;
            return this;
        }

        public Builder enableLaunchingStatusPopup(boolean enable) {
            mUIPopupConfiguration.enableLaunchingStatusPopup = enable;
            return this;
        }

        public Builder enableBanPopup(boolean enable) {
            mUIPopupConfiguration.enableBanPopup = enable;
            return this;
        }

        /**
         * Each call makes a new configuration from the builder's current values, so one builder
         * can build several, and all of them share the builder's popup object.
         */
        public GamebaseConfiguration build() {
            return new GamebaseConfiguration(this);
        }
    }
}
