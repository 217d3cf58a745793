/*
 * Answers a maintenance-info request from a web page by calling a JavaScript function that the
 * page names, passing the stored message, start and end times (each followed by the time zone) and
 * detail text. The five strings are fixed at construction and travel between Android components as
 * a Parcelable: writeToParcel packs them into one Bundle and CREATOR unpacks it.
 */
package com.pridalio.android.gamebase.protocol;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.web.WebProtocol;

public class MaintenanceProtocol implements WebProtocol {

    public static final String SCHEME = "gamebase";

    public static final String ACTION = "getMaintenanceInfo";

    /**
     * Bundle keys shared by writeToParcel and CREATOR; renaming a key on only one side drops that
     * field when the object is rebuilt.
     */
    private static final String MESSAGE_KEY = "message";

    private static final String DETAIL_MESSAGE_KEY = "detail_message";

    private static final String BEGIN_DATE_KEY = "begin_date";

    private static final String END_DATE_KEY = "end_date";

    private static final String TIME_ZONE_KEY = "time_zone";

    private final String mMessage;

    private final String mDetailMessage;

    private final String mBeginDate;

    private final String mEndDate;

    private final String mTimeZone;

    public MaintenanceProtocol(String message, String detailMessage, String beginDate, String endDate, String timeZone) {
        mMessage = message;
        mDetailMessage = detailMessage;
        mBeginDate = beginDate;
        mEndDate = endDate;
        mTimeZone = timeZone;
    }

    // Escapes a value so it can be placed inside a double-quoted javascript string literal.
    private static String escapeForJavascript(String value) {
        // A null value is returned as is, so the caller's surrounding quotes turn it into the text
        // null.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added for quotes and line breaks are
        // not doubled again: say "x" becomes say \"x\", whereas escaping quotes first would then
        // give say \\"x\\", which ends the string early.
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n");
    }

    /**
     * Reads the callback query parameter and, if present, loads a javascript: URL that calls it
     * with four strings; for callback=show the URL is javascript:show("message", "begin zone",
     * "end zone", "detail"). It returns true either way, so the URL counts as handled even without
     * a callback.
     */
    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        Uri uri = Uri.parse(url);
        String callbackParam = uri.getQueryParameter("callback");
        if (!TextUtils.isEmpty(callbackParam)) {
            // Line breaks in the detail become <br/> tags before escaping, so the page receives
            // HTML breaks rather than \n escapes.
            String detailMessage = mDetailMessage.replace("\n", "<br/>");
            String callback = "javascript:" + callbackParam + "(";
            callback += "\"" + escapeForJavascript(mMessage) + "\", ";
            callback += "\"" + escapeForJavascript(mBeginDate + " " + mTimeZone) + "\", ";
            callback += "\"" + escapeForJavascript(mEndDate + " " + mTimeZone) + "\", ";
            callback += "\"" + escapeForJavascript(detailMessage) + "\"";
            callback += ")";
            Logger.d("ContentValues", "call " + callback);
            webView.loadUrl(callback);

        } else {
            Logger.w("ContentValues", "Maintenance callback parameter is empty.");
        }
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        bundle.putString(MESSAGE_KEY, mMessage);
        bundle.putString(DETAIL_MESSAGE_KEY, mDetailMessage);
        bundle.putString(BEGIN_DATE_KEY, mBeginDate);
        bundle.putString(END_DATE_KEY, mEndDate);
        bundle.putString(TIME_ZONE_KEY, mTimeZone);
        dest.writeBundle(bundle);
    }

    public static Parcelable.Creator<MaintenanceProtocol> CREATOR = new Parcelable.Creator<MaintenanceProtocol>() {
        @Override
        public MaintenanceProtocol createFromParcel(Parcel source) {
            // Reads the Bundle with this class's loader and passes the five strings to the
            // constructor in field order.
            Bundle bundle = source.readBundle(MaintenanceProtocol.class.getClassLoader());
            return new MaintenanceProtocol(bundle.getString(MESSAGE_KEY), bundle.getString(DETAIL_MESSAGE_KEY),
                    bundle.getString(BEGIN_DATE_KEY), bundle.getString(END_DATE_KEY), bundle.getString(TIME_ZONE_KEY));
        }

        @Override
        public MaintenanceProtocol[] newArray(int size) {
            return new MaintenanceProtocol[size];
        }
    };
}
