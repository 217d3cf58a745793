/*
 * Read-only view of the launching payload parsed from the server's JSON. Nested private classes
 * mirror the payload's shape (launching, tcProduct, tcIap). The public getters walk those chains
 * to return the status, app keys per product, store-specific IAP ids, URLs, notice, maintenance
 * and identity-provider entries. Lookups by product type or store code fall back to an empty
 * string when nothing matches.
 */
package com.pridalio.android.gamebase.launching.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;

import com.pridalio.android.gamebase.base.ValueObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Launching Info
 */
public class LaunchingInfo extends ValueObject {

    /**
     * Source-only annotation that limits getAppKey's argument to the four product constants for
     * lint checks; nothing is checked at run time, so getAppKey still handles other strings.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
            TCPRODUCT_TYPE_GAMEBASE,
            TCPRODUCT_TYPE_TCLAUNCHING,
            TCPRODUCT_TYPE_IAP,
            TCPRODUCT_TYPE_PUSH,
    })
    public @interface TcProductType {}
    public static final String TCPRODUCT_TYPE_GAMEBASE      = "gamebase";
    public static final String TCPRODUCT_TYPE_TCLAUNCHING   = "tcLaunching";
    public static final String TCPRODUCT_TYPE_IAP           = "iap";
    public static final String TCPRODUCT_TYPE_PUSH          = "push";

    /**
     * getAppTypeCode returns the raw string; nothing here compares it with these values.
     */
    public static final String APP_TYPE_CODE_REAL           = "REAL";
    public static final String APP_TYPE_CODE_SANDBOX        = "SANDBOX";

    /**
     * Starts as an empty object, so chained getters such as getMarketUrl reach a null leaf rather
     * than a null link when nothing replaces these parts.
     */
    @NonNull
    Launching launching = new Launching();

    /**
     * May stay null when no IAP list is present; getIapId checks for that.
     */
    @Nullable
    List<TcIapInfo> tcIap;

    @NonNull
    TcProduct tcProduct = new TcProduct();

    @NonNull
    public LaunchingStatus getStatus() {
        return launching.status;
    }

    /**
     * Overwrites the status in place; nothing else is notified of the change.
     */
    @Deprecated
    public void setStatus(@NonNull LaunchingStatus status) {
        launching.status = status;
    }

    public String getAppTypeCode() {
        return launching.app.typeCode;
    }

    /**
     * Returns the stored map itself, so a caller that changes it changes this info.
     */
    public Map<String, LaunchingIdpInfo> getIdpInfo() {
        return launching.app.idP;
    }

    /**
     * Null when no provider is stored under idpName; the key must match exactly, including case.
     */
    public LaunchingIdpInfo getIdpInfo(String idpName) {
        return launching.app.idP.get(idpName);
    }

    public LaunchingNoticeInfo getNoticeInfo() {
        return launching.notice;
    }

    /**
     * The notice is the one nested part with no default value, so check this before using
     * getNoticeInfo.
     */
    public boolean hasNoticeInfo() {
        return (launching.notice != null);
    }

    /**
     * Matches the type case-insensitively, then returns that product's key. Example: "IAP" matches
     * "iap" and returns tcProduct.iap.appKey; if tcProduct.iap is null, or the type is unknown
     * such as "chat", the result is the empty string. A present product with no key still returns
     * null.
     */
    public String getAppKey(@NonNull @TcProductType String productType) {
        String appKey = "";

        if (productType.equalsIgnoreCase(TCPRODUCT_TYPE_GAMEBASE) &&
                tcProduct.gamebase != null) {
            appKey = tcProduct.gamebase.appKey;
        } else if (productType.equalsIgnoreCase(TCPRODUCT_TYPE_TCLAUNCHING) &&
                tcProduct.tcLaunching != null) {
            appKey = tcProduct.tcLaunching.appKey;
        } else if (productType.equalsIgnoreCase(TCPRODUCT_TYPE_IAP) &&
                tcProduct.iap != null) {
            appKey = tcProduct.iap.appKey;
        } else if (productType.equalsIgnoreCase(TCPRODUCT_TYPE_PUSH) &&
                tcProduct.push != null) {
            appKey = tcProduct.push.appKey;
        }

        return appKey;
    }

    /**
     * Returns the id of the first entry whose store code matches case-insensitively, or the empty
     * string when the list is null or nothing matches; later entries with the same store code are
     * never reached.
     */
    public String getIapId(@NonNull String storeCode) {
        String iapId = "";

        if (tcIap != null) {
            for (TcIapInfo iapInfo : tcIap) {
                if (iapInfo.storeCode.equalsIgnoreCase(storeCode)) {
                    iapId = iapInfo.id;
                    break;
                }
            }
        }

        return iapId;
    }

    public String getMarketUrl() {
        return launching.app.install.url;
    }

    public LaunchingMaintenanceInfo getMaintenanceInfo() {
        return launching.maintenance;
    }

    public String getCsInfo() {
        return launching.app.accessInfo.csInfo;
    }

    public String getCsUrl() {
        return launching.app.relatedUrls.csUrl;
    }

    private static final class Launching {
        @NonNull
        LaunchingStatus status = new LaunchingStatus();

        @NonNull
        App app = new App();

        @Nullable
        LaunchingNoticeInfo notice;

        @NonNull
        LaunchingMaintenanceInfo maintenance = new LaunchingMaintenanceInfo();

        private static final class App {
            String typeCode;

            @NonNull
            AccessInfo accessInfo = new AccessInfo();

            @NonNull
            RelatedUrls relatedUrls = new RelatedUrls();

            @NonNull
            Install install = new Install();

            /**
             * Identity providers keyed by name; it starts empty, so an unknown name gives null
             * from getIdpInfo(String) unless parsing replaces the map with null.
             */
            @NonNull
            Map<String, LaunchingIdpInfo> idP = new HashMap<String, LaunchingIdpInfo>();

            private static final class AccessInfo {
                public String csInfo;
                public String serverAddress;
            }
            private static final class RelatedUrls {
                public String personalInfoCollectionUrl;
                public String csUrl;
                public String punishRuleUrl;
                public String termsUrl;
            }
            private static final class Install {
                public String url;
            }
        }
    }

    /**
     * Each product entry has no default value and may be null; getAppKey checks each one before
     * reading it.
     */
    private static final class TcProduct {
        TcProductAppKeyInfo gamebase;
        TcProductAppKeyInfo tcLaunching;
        TcProductAppKeyInfo iap;
        TcProductAppKeyInfo push;

        private static final class TcProductAppKeyInfo {
            String appKey;
        }
    }

    /**
     * name is kept, but no getter here reads it.
     */
    private static final class TcIapInfo {
        String storeCode;
        String id;
        String name;
    }

}
