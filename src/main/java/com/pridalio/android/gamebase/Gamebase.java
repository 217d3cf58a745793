/*
 * Static entry points over the SDK, each forwarding to a singleton or helper. GamebaseCore handles
 * startup and activity results, GamebaseSystemInfo handles device, debug and store settings, and
 * GamebaseAuth handles login and identity. The nested classes reach the launching status, network,
 * purchase, push, dialog and web-page parts. Neither this class nor its nested classes declare any
 * fields, so whatever is read or written lives in the object called. Calls that take a callback
 * report through it, while the getters return the target's answer directly.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pridalio.android.gamebase.auth.data.AuthBanInfo;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.NetworkManager;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredential;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.purchase.PurchasableItem;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult;
import com.pridalio.android.gamebase.base.push.PushConfiguration;
import com.pridalio.android.gamebase.base.ui.SimpleAlertDialog;
import com.pridalio.android.gamebase.base.ui.SimpleToast;
import com.pridalio.android.gamebase.launching.LaunchingOnUpdateListener;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;

import java.util.List;
import java.util.Map;

/**
 * The SDK's public entry points. Each hands on to the part that does the work.
 */
public class Gamebase {

    public static void initialize(@NonNull Activity activity, @NonNull GamebaseConfiguration configuration,
                                  @Nullable GamebaseDataCallback<LaunchingInfo> callback) {
        // The activity, configuration and callback go to the GamebaseCore singleton untouched; the
        // callback is marked nullable, so GamebaseCore receives whatever the caller passed.
        GamebaseCore.getInstance().initialize(activity, configuration, callback);
    }

    /**
     * The SDK reports success with a null exception.
     */
    public static boolean isSuccess(@Nullable GamebaseException exception) {
        // Only null counts as success; any exception object makes this false, whatever it carries.
        return exception == null;
    }

    /**
     * The game's activity hands its results on here, for the SDK's popups and login screens.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All three values go to GamebaseCore unchanged, including a null data intent.
        GamebaseCore.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void setDebugMode(boolean isDebugMode) {
        // The flag is stored on the GamebaseSystemInfo singleton, the same object that the
        // version, language, carrier and country getters below read from.
        GamebaseSystemInfo.getInstance().setDebugMode(isDebugMode);
    }

    public static String getSDKVersion() {
        return GamebaseSystemInfo.getInstance().getSDKVersion();
    }

    public static boolean isSandbox() {
        // The sandbox answer comes from GamebaseCore, not from GamebaseSystemInfo like the
        // neighbouring getters.
        return GamebaseCore.getInstance().isSandbox();
    }

    public static String getLanguageCode() {
        return GamebaseSystemInfo.getInstance().getLanguageCode();
    }

    public static String getCarrierCode() {
        return GamebaseSystemInfo.getInstance().getCarrierCode();
    }

    public static String getCarrierName() {
        return GamebaseSystemInfo.getInstance().getCarrierName();
    }

    public static String getCountryCode() {
        // getCountryCode, getCountryCodeOfUSIM and getCountryCodeOfDevice are three separate
        // lookups on GamebaseSystemInfo; this class neither combines them nor falls back from one
        // to another.
        return GamebaseSystemInfo.getInstance().getCountryCode();
    }

    public static String getCountryCodeOfUSIM() {
        return GamebaseSystemInfo.getInstance().getCountryCodeOfUSIM();
    }

    public static String getCountryCodeOfDevice() {
        return GamebaseSystemInfo.getInstance().getCountryCodeOfDevice();
    }

    // ==================================================================================
    // Auth
    // ==================================================================================

    public static void login(@NonNull Activity activity, @NonNull String providerName,
                             @Nullable GamebaseDataCallback<AuthToken> callback) {
        // The short form is the three-argument call with additionalInfo set to null, so both reach
        // GamebaseAuth through the same path.
        login(activity, providerName, null, callback);
    }

    public static void login(@NonNull Activity activity, @NonNull String providerName,
                             @Nullable Map<String, Object> additionalInfo,
                             @Nullable GamebaseDataCallback<AuthToken> callback) {
        // providerName and additionalInfo are passed to GamebaseAuth as given, with the map handed
        // over by reference.
        GamebaseAuth.getInstance().login(activity, providerName, additionalInfo, callback);
    }

    public static void login(@NonNull Activity activity, @NonNull AuthProviderCredential credential,
                             @Nullable GamebaseDataCallback<AuthToken> callback) {
        // A credential object takes the place of the provider name and goes to a separate
        // GamebaseAuth overload.
        GamebaseAuth.getInstance().login(activity, credential, callback);
    }

    public static void loginForLastLoggedInProvider(@NonNull Activity activity,
                                                    @Nullable GamebaseDataCallback<AuthToken> callback) {
        // Takes no provider name; choosing the provider is left to
        // GamebaseAuth.loginForLastLoggedIn.
        GamebaseAuth.getInstance().loginForLastLoggedIn(activity, callback);
    }

    public static void addMapping(@NonNull Activity activity, @NonNull String providerName,
                                  @Nullable Map<String, Object> additionalInfo,
                                  @Nullable GamebaseDataCallback<AuthToken> callback) {
        // Always passes false as the third argument of GamebaseAuth.addMapping; no entry point
        // here lets a caller pass true.
        GamebaseAuth.getInstance().addMapping(activity, providerName, false, additionalInfo, callback);
    }

    public static void removeMapping(@NonNull Activity activity, @NonNull String providerName,
                                     @Nullable GamebaseCallback callback) {
        // Unlike addMapping, removal takes no additional info and reports through a
        // GamebaseCallback that carries no data.
        GamebaseAuth.getInstance().removeMapping(activity, providerName, callback);
    }

    public static void logout(@NonNull Activity activity, @Nullable GamebaseCallback callback) {
        GamebaseAuth.getInstance().logout(activity, callback);
    }

    public static void withdraw(@NonNull Activity activity, @Nullable GamebaseCallback callback) {
        GamebaseAuth.getInstance().withdraw(activity, callback);
    }

    public static String getUserID() {
        // The getters from here to getBanInfo return whatever GamebaseAuth answers at the moment
        // of the call; nothing is cached in this class.
        return GamebaseAuth.getInstance().getUserId();
    }

    public static String getAccessToken() {
        return GamebaseAuth.getInstance().getAccessToken();
    }

    public static String getLastLoggedInProvider() {
        return GamebaseAuth.getInstance().getLastLoggedInProvider();
    }

    public static List<String> getAuthMappingList() {
        return GamebaseAuth.getInstance().getMappingList();
    }

    public static String getAuthProviderUserID(@NonNull String providerName) {
        // The three per-provider getters pass providerName unchanged to GamebaseAuth as the lookup
        // key.
        return GamebaseAuth.getInstance().getAuthProviderUserId(providerName);
    }

    public static String getAuthProviderAccessToken(@NonNull String providerName) {
        return GamebaseAuth.getInstance().getAuthProviderAccessToken(providerName);
    }

    public static AuthProviderProfile getAuthProviderProfile(@NonNull String providerName) {
        return GamebaseAuth.getInstance().getAuthProviderProfile(providerName);
    }

    public static AuthBanInfo getBanInfo() {
        return GamebaseAuth.getInstance().getAuthBanInfo();
    }

    // ==================================================================================
    // Parts
    // ==================================================================================

    public static class Launching {
        public static LaunchingInfo getLaunchingInformations() {
            return GamebaseLaunching.getInstance().getLaunchingInfo();
        }

        public static int getLaunchingStatus() {
            // Returns only the int code of the launching status, not the status object itself.
            return GamebaseLaunching.getInstance().getLaunchingStatus().getCode();
        }

        public static boolean addOnUpdateStatusListener(@NonNull LaunchingOnUpdateListener listener) {
            // The boolean is GamebaseLaunching's answer, passed back unchanged; the same holds for
            // removeOnUpdateStatusListener.
            return GamebaseLaunching.getInstance().addOnUpdateStatusListener(listener);
        }

        public static boolean removeOnUpdateStatusListener(@NonNull LaunchingOnUpdateListener listener) {
            return GamebaseLaunching.getInstance().removeOnUpdateStatusListener(listener);
        }
    }

    public static class Network {
        /**
         * Every Network call fetches the application context anew, so each uses whatever context
         * GamebaseSystemInfo holds at the time of the call.
         */
        private static Context getContext() {
            return GamebaseSystemInfo.getInstance().getApplicationContext();
        }

        public static int getType() {
            // NetworkManager is reached through static methods with the context passed each time;
            // no network state is kept here.
            return NetworkManager.getType(getContext());
        }

        public static String getTypeName() {
            return NetworkManager.getTypeName(getContext());
        }

        public static boolean isConnected() {
            return NetworkManager.isConnected(getContext());
        }

        public static boolean addOnChangedStatusListener(@NonNull NetworkManager.OnChangedStatusListener listener) {
            // Listener registration also goes through the application context, and its boolean
            // result is NetworkManager's, returned as is.
            return NetworkManager.addOnChangedStatusListener(getContext(), listener);
        }

        public static boolean removeOnChangedStatusListener(@NonNull NetworkManager.OnChangedStatusListener listener) {
            return NetworkManager.removeOnChangedStatusListener(getContext(), listener);
        }
    }

    public static class Purchase {
        public static void requestPurchase(@NonNull Activity activity, long itemSeq,
                                           @NonNull GamebaseDataCallback<PurchasableReceipt> callback) {
            // itemSeq is passed through as a long; the receipt or the failure arrives through the
            // callback, which is marked non-null here, unlike the auth callbacks.
            GamebasePurchase.getInstance().requestPurchase(activity, itemSeq, callback);
        }

        public static void requestItemListOfNotConsumed(@NonNull Activity activity,
                                                        @NonNull GamebaseDataCallback<List<PurchasableReceipt>> callback) {
            // The list requests take only an activity and a callback; what each list holds is
            // decided by GamebasePurchase.
            GamebasePurchase.getInstance().requestItemListOfNotConsumed(activity, callback);
        }

        public static void requestRetryTransaction(@NonNull Activity activity,
                                                   @NonNull GamebaseDataCallback<PurchasableRetryTransactionResult> callback) {
            GamebasePurchase.getInstance().requestRetryTransaction(activity, callback);
        }

        public static void requestItemListPurchasable(@NonNull Activity activity,
                                                      @NonNull GamebaseDataCallback<List<PurchasableItem>> callback) {
            GamebasePurchase.getInstance().requestItemListPurchasable(activity, callback);
        }

        public static void requestItemListAtIAPConsole(@NonNull Activity activity,
                                                       @NonNull GamebaseDataCallback<List<PurchasableItem>> callback) {
            GamebasePurchase.getInstance().requestItemListAtIAPConsole(activity, callback);
        }

        public static void setStoreCode(String storeCode) {
            // The store code is kept on GamebaseSystemInfo, and getStoreCode reads it from that
            // same object.
            GamebaseSystemInfo.getInstance().setStoreCode(storeCode);
        }

        public static String getStoreCode() {
            return GamebaseSystemInfo.getInstance().getStoreCode();
        }
    }

    public static class Push {
        public static void registerPush(@NonNull Activity activity, @NonNull PushConfiguration configuration,
                                        @NonNull GamebaseCallback callback) {
            // Registration and query both take the activity and go straight to the GamebasePush
            // singleton.
            GamebasePush.getInstance().registerPush(activity, configuration, callback);
        }

        public static void queryPush(@NonNull Activity activity, @NonNull GamebaseDataCallback<PushConfiguration> callback) {
            GamebasePush.getInstance().queryPush(activity, callback);
        }
    }

    public static class Util {
        public static void showAlert(@NonNull Activity activity, String title, String message) {
            // This form calls a different SimpleAlertDialog overload, one with no listener and no
            // cancel flag.
            SimpleAlertDialog.show(activity, title, message);
        }

        /**
         * Not cancelable, so the listener always hears the button.
         */
        public static void showAlert(@NonNull Activity activity, String title, String message,
                                     DialogInterface.OnClickListener listener) {
            SimpleAlertDialog.show(activity, title, message, listener, false);
        }

        public static void showToast(@NonNull Activity activity, String message, int duration) {
            // duration is passed to SimpleToast unchanged, without any check on its value here.
            SimpleToast.showToast(activity, message, duration);
        }
    }

    public static class WebView {
        public static void showWebBrowser(@NonNull Activity activity, @NonNull String url) {
            // The three web methods differ only in the GamebaseWebView call they make; only
            // showWebView takes a configuration.
            GamebaseWebView.showWebBrowser(activity, url);
        }

        public static void showWebPopup(@NonNull Activity activity, @NonNull String url) {
            GamebaseWebView.showWebPopup(activity, url);
        }

        public static void showWebView(@NonNull Activity activity, @NonNull String url,
                                       @NonNull GamebaseWebViewConfiguration configuration) {
            GamebaseWebView.showWebView(activity, url, configuration);
        }
    }
}
