/*
 * Shows maintenance details in another activity and reports back when it returns. show records the
 * listener and request code, then starts either an external viewer for a URL sent by the server,
 * or the SDK web view with an asset page or one set in the manifest. The close is only detected
 * when the owner forwards onActivityResult with the same request code; that calls the stored
 * listener once and clears it. So show must run before the matching result arrives, and a new show
 * replaces the previous listener.
 */
package com.pridalio.android.gamebase.launching.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pridalio.android.gamebase.R;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.web.WebProtocolHandler;
import com.pridalio.android.gamebase.base.webview.WebViewActivity;
import com.pridalio.android.gamebase.base.webview.WebViewIntent;
import com.pridalio.android.gamebase.launching.data.LaunchingMaintenanceInfo;
import com.pridalio.android.gamebase.protocol.MaintenanceProtocol;

final class MaintenancePage {

    private static final String TAG = MaintenancePage.class.getSimpleName();

    /**
     * Bundled asset page, used only when the server gives no URL and the manifest has no override.
     */
    private static final String DEFAULT_DETAIL_URL = "file:///android_asset/www/maintenance/gamebase-maintenance.html";

    // Manifest meta-data key that overrides the default maintenance detail page.
    private static final String META_DATA_URL_KEY = "com.gamebase.maintenance.detail.url";

    /**
     * Zero until show runs. onActivityResult compares against it, and while no listener is stored
     * a match has no effect.
     */
    private int mRequestCode;
    private OnCloseListener mCloseListener;

    public void show(@NonNull final Activity activity,
                     @NonNull final String message,
                     @NonNull final LaunchingMaintenanceInfo maintenanceInfo,
                     @Nullable final OnCloseListener listener,
                     final int requestCode) {
        Logger.d(TAG, "show()");

        String maintenanceUrl = maintenanceInfo.getUrl();
        Logger.i(TAG, "url: " + maintenanceUrl);

        // Stored before either activity is started, since a result can only be matched against
        // values already set.
        mCloseListener = listener;
        mRequestCode = requestCode;

        // URL precedence: a non-empty server URL opens externally. Otherwise a non-empty manifest
        // value replaces the asset default, and the page opens in the web view. Example: an empty
        // server URL and no meta-data key give the asset page.
        if (!TextUtils.isEmpty(maintenanceUrl)) {
            showDetailExternalView(activity, maintenanceUrl);
        } else {
            maintenanceUrl = DEFAULT_DETAIL_URL;

            MetaData metaData = new MetaData(activity);
            if (metaData.hasData()) {
                maintenanceUrl = metaData.getUrl();
            }

            showDetailWebView(activity, message, maintenanceUrl, maintenanceInfo);
        }
    }

    private void showDetailExternalView(@NonNull Activity activity, @NonNull String url) {
        Logger.d(TAG, "showDetailExternalView()");

        // ACTION_VIEW lets the system pick a viewer for the URL; only the URL is passed, none of
        // the maintenance fields.
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));

        activity.startActivityForResult(intent, mRequestCode);
    }

    private void showDetailWebView(@NonNull final Activity activity,
                                   @NonNull final String message,
                                   @NonNull final String url,
                                   @NonNull final LaunchingMaintenanceInfo maintenanceInfo) {
        Logger.d(TAG, "showDetailWebView()");

        // Combines the popup message with the maintenance message, dates and timezone into one
        // object. It is registered under gamebase and getMaintenanceInfo on the handler given to
        // the web view.
        MaintenanceProtocol maintenanceProtocol = new MaintenanceProtocol(
                message,
                maintenanceInfo.getMessage(),
                maintenanceInfo.getBeginDate(),
                maintenanceInfo.getEndDate(),
                maintenanceInfo.getTimezone());

        WebProtocolHandler webProtocolHandler = new WebProtocolHandler();
        webProtocolHandler.setProtocol("gamebase", "getMaintenanceInfo", maintenanceProtocol);

        WebViewIntent intent = new WebViewIntent(activity, WebViewActivity.class);
        intent.setWebProtocol(webProtocolHandler);
        intent.setUrl(url);
        // The back button is hidden, and the title reuses the maintenance string shown on the
        // dialog.
        intent.setBackButtonVisible(false);
        intent.setTitleText(activity.getString(R.string.gamebase_launching_popup_maintenance));

        activity.startActivityForResult(intent, mRequestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code, such as the market's, are ignored here.
        if (requestCode == mRequestCode) {
            Logger.d(TAG, "onActivityResult(RequestCode: " + requestCode + ", ResultCode: " + resultCode + ", data: " + data + ")");
            onClosed();
        }
    }

    private void onClosed() {
        Logger.d(TAG, "Closed popup");

        // The listener is cleared after the call, so a second matching result does not fire it
        // again.
        if (mCloseListener != null) {
            mCloseListener.onClose();
            mCloseListener = null;
        }
    }

    public interface OnCloseListener {
        void onClose();
    }

    /**
     * Reads the application meta-data from the manifest; a missing package, a null bundle or a
     * missing key each leave mUrl null.
     */
    private class MetaData {

        private String mUrl;

        public MetaData(@NonNull Context context) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    Bundle metaData = appInfo.metaData;

                    if (metaData != null) {
                        mUrl = metaData.getString(META_DATA_URL_KEY);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // The failure is only logged, which leaves hasData false so the default page is
                // used.
                e.printStackTrace();
            }
        }

        public boolean hasData() {
            return !TextUtils.isEmpty(mUrl);
        }

        public String getUrl() {
            return mUrl;
        }
    }
}
