/*
 * Shows a banned user's details in a web view activity and reports back when that activity ends.
 * show picks the page address from the app's manifest meta-data, falling back to a bundled asset
 * page, then showDetailWebView packs localized labels, the ban fields and a formatted ban period
 * into a BanDetailProtocol and starts WebViewActivity for a result. The hosting activity must
 * forward its onActivityResult here, since that is the only path to the close callback. The stored
 * listener is the only state shared between show and the result callback, and onClosed clears it
 * after calling it once.
 */
package com.pridalio.android.gamebase.auth.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pridalio.android.gamebase.R;
import com.pridalio.android.gamebase.auth.data.AuthBanInfo;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.web.WebProtocolHandler;
import com.pridalio.android.gamebase.base.webview.WebViewActivity;
import com.pridalio.android.gamebase.base.webview.WebViewIntent;
import com.pridalio.android.gamebase.constant.GamebaseSDKConstants;
import com.pridalio.android.gamebase.protocol.BanDetailProtocol;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

final class AuthBanDetailPage {

    private static final String TAG = AuthBanDetailPage.class.getSimpleName();

    /**
     * Used whenever the manifest has no non-empty string under META_DATA_URL_KEY.
     */
    private static final String DEFAULT_DETAIL_URL = "file:///android_asset/www/ban/gamebase-banInfo.html";
    /**
     * Looked up in the application's meta-data Bundle; a non-empty value here replaces
     * DEFAULT_DETAIL_URL.
     */
    private static final String META_DATA_URL_KEY =  "com.gamebase.ban.detail.url";
    /**
     * Tags the web view launch so onActivityResult can tell this page's result apart from other
     * results the activity receives.
     */
    private static final int ACTIVITY_REQUEST_CODE = GamebaseSDKConstants.ACTIVITY_REQUEST_CODE_BANNED_USER_DETAIL;

    public interface OnCloseListener {
        void onClose();
    }

    /**
     * Each show call replaces any earlier listener, and the field is nulled after it fires.
     */
    private OnCloseListener mCloseListener = null;

    public void show(@NonNull final Activity activity, @NonNull final AuthBanInfo banInfo,
                     @Nullable final OnCloseListener closeListener) {
        Logger.d(TAG, "show()");
        mCloseListener = closeListener;

        String detailUrl = DEFAULT_DETAIL_URL;
        // MetaData reads the manifest in its constructor, so the lookup runs again on every show.
        MetaData metaData = new MetaData(activity);
        if(metaData.hasData()) {
            detailUrl = metaData.getUrl();
        }

        showDetailWebView(activity, detailUrl, banInfo);
    }

    private void showDetailWebView(@NonNull Activity activity, @NonNull String detailUrl,
                                   @NonNull AuthBanInfo banInfo) {
        Logger.d(TAG, "showDetailWebView("+ detailUrl +")");
        String dateString = "";

        // banType is compared case-insensitively; a type that matches neither constant leaves
        // dateString empty.
        if(banInfo.banType.equalsIgnoreCase(GamebaseSDKConstants.AUTH_BAN_TYPE_TEMPORARY)) {

            // Both calendars use the device's default time zone, so the epoch-millisecond ban
            // bounds are shown as local dates.
            TimeZone currentTimeZone = Calendar.getInstance().getTimeZone();
            Logger.v(TAG, "currentTimeZone : "+ currentTimeZone.getDisplayName());
            Calendar beginDate = Calendar.getInstance(currentTimeZone);
            Calendar endDate = Calendar.getInstance(currentTimeZone);
            beginDate.setTimeInMillis(banInfo.beginDate);
            endDate.setTimeInMillis(banInfo.endDate);

            // Calendar.MONTH is zero-based, hence the +1: an instant in January returns month 0
            // and prints as 01 in the year-month-day string.
            final String beginDateString = String.format(Locale.getDefault(), "%04d-%02d-%02d",
                    beginDate.get(Calendar.YEAR), beginDate.get(Calendar.MONTH) + 1,
                    beginDate.get(Calendar.DAY_OF_MONTH));
            // Hour and minute are only logged; the page receives dates without a time.
            Logger.v(TAG, "Ban beginDate : " + beginDateString + String.format(Locale.getDefault(),
                    ", %02d:%02d", beginDate.get(Calendar.HOUR_OF_DAY), beginDate.get(Calendar.MINUTE)));
            final String endDateString = String.format(Locale.getDefault(), "%04d-%02d-%02d",
                    endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH) + 1,
                    endDate.get(Calendar.DAY_OF_MONTH));
            Logger.v(TAG, "Ban   endDate : " + endDateString + String.format(Locale.getDefault(),
                    ", %02d:%02d", endDate.get(Calendar.HOUR_OF_DAY), endDate.get(Calendar.MINUTE)));

            // Result has the form "begin ~ end", both in the padded year-month-day format above.
            dateString = beginDateString + " ~ " + endDateString;
        }
        else if(banInfo.banType.equalsIgnoreCase(GamebaseSDKConstants.AUTH_BAN_TYPE_PERMANENT)) {
            dateString = activity
                    .getString(R.string.gamebase_auth_ban_detail_page_date_permanent);
        }

        // Each localized label is followed by its value; the argument order must match
        // BanDetailProtocol's constructor, since the labels are positional.
        BanDetailProtocol protocol = new BanDetailProtocol(
                activity.getString(R.string.gamebase_auth_ban_detail_page_title),
                activity.getString(R.string.gamebase_auth_ban_detail_page_description),
                activity.getString(R.string.gamebase_auth_ban_detail_page_user_id_label),
                banInfo.userId,
                activity.getString(R.string.gamebase_auth_ban_detail_page_reason_label),
                banInfo.message,
                activity.getString(R.string.gamebase_auth_ban_detail_page_date_label),
                dateString,
                activity.getString(R.string.gamebase_auth_ban_detail_page_detail),
                activity.getString(R.string.gamebase_auth_ban_detail_page_cs_url_replace_text),
                banInfo.csUrl,
                banInfo.csInfo);

        WebProtocolHandler banInfoProtocolHandler = new WebProtocolHandler();
        // The protocol object is registered under these two names and the handler then travels
        // with the intent into WebViewActivity.
        banInfoProtocolHandler.setProtocol("gamebase",
                "getBanInfo", protocol);

        final WebViewIntent intent = new WebViewIntent(activity, WebViewActivity.class);
        intent.setWebProtocol(banInfoProtocolHandler);
        intent.setUrl(detailUrl);
        intent.setBackButtonVisible(false);
        intent.setTitleText(activity.getString(R.string.gamebase_auth_ban_popup_title));
        // Started for a result so that the activity's end comes back through onActivityResult with
        // ACTIVITY_REQUEST_CODE.
        activity.startActivityForResult(intent, ACTIVITY_REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored and leave the listener in place.
        if(requestCode == ACTIVITY_REQUEST_CODE) {
            Logger.d(TAG, "onActivityResult(RequestCode: " + requestCode + ", ResultCode: " +
                    resultCode + ", data: " + data + ")");

            // Any result code counts as closed; resultCode and data are only logged.
            onClosed();
        }
    }

    private void onClosed() {
        Logger.d(TAG,"onClosed");
        if (mCloseListener != null) {
            mCloseListener.onClose();
            // Cleared after the call, so one show produces at most one onClose even if the request
            // code arrives again.
            mCloseListener = null;
        }
    }

    /**
     * Reads the optional detail page address from this application's manifest meta-data.
     */
    private class MetaData {
        private String mUrl;

        public MetaData(@NonNull Context context) {
            try {
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    // GET_META_DATA is needed for ApplicationInfo.metaData to be filled in.
                    ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    Bundle bundle = ai.metaData;
                    if (bundle != null) {
                        mUrl = bundle.getString(META_DATA_URL_KEY);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // On this exception mUrl stays null, so hasData returns false and show keeps the
                // default page.
                e.printStackTrace();
            }
        }

        public boolean hasData() {
            // Null and empty both count as no data, so an empty meta-data value still falls back
            // to the default page.
            return !TextUtils.isEmpty(mUrl);
        }

        public String getUrl()
        {
            return mUrl;
        }
    }

}
