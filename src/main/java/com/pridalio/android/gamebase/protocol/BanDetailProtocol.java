/*
 * Answers the ban detail page's request by loading a javascript call with twelve string values.
 * The function called is the one named in the callback query parameter. The values sit in one
 * array that serves both as the argument list and as the parcel content. Because of that, the
 * public constructor's order fixes the argument order, and the parcel round trip keeps it.
 */
package com.pridalio.android.gamebase.protocol;

import android.app.Activity;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.web.WebProtocol;

/**
 * gamebase://getBanInfo?callback=fn answers the ban detail page with fn(...) taking the labels
 * and values in the constructor's order.
 */
public class BanDetailProtocol implements WebProtocol {

    private final String[] mValues;

    public BanDetailProtocol(String title, String description, String userIdLabel, String userId,
                             String reasonLabel, String reason, String dateLabel, String date,
                             String detail, String csUrlReplaceText, String csUrl, String csInfo) {
        // The array order is the argument order of the javascript call, so adding or moving a
        // value changes what the page receives in each position.
        this(new String[]{title, description, userIdLabel, userId, reasonLabel, reason, dateLabel,
                date, detail, csUrlReplaceText, csUrl, csInfo});
    }

    private BanDetailProtocol(String[] values) {
        mValues = values;
    }

    // Escapes a value so it can be placed inside a double-quoted javascript string literal.
    private static String escapeForJavascript(String value) {
        // A null value becomes an empty string argument, not the word null.
        if (value == null) {
            return "";
        }
        // Backslashes are doubled first; doubling them later would also double the backslashes
        // just added for quotes and line breaks.
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n");
    }

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        String callbackParam = Uri.parse(url).getQueryParameter("callback");
        if (!TextUtils.isEmpty(callbackParam)) {
            StringBuilder callback = new StringBuilder("javascript:").append(callbackParam).append("(");
            for (int i = 0; i < mValues.length; i++) {
                // With values a and b this builds javascript:fn("a", "b"): each value is quoted,
                // and every value but the first is preceded by a comma and a space.
                callback.append(i == 0 ? "\"" : ", \"").append(escapeForJavascript(mValues[i])).append("\"");
            }
            webView.loadUrl(callback.append(")").toString());
        } else {
            Logger.w("BanDetailProtocol", "Ban info callback parameter is empty.");
        }
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(mValues);
    }

    public static final Parcelable.Creator<BanDetailProtocol> CREATOR = new Parcelable.Creator<BanDetailProtocol>() {
        @Override
        public BanDetailProtocol createFromParcel(Parcel source) {
            // createStringArray reads back the array that writeToParcel wrote, so the values keep
            // their order after a round trip.
            return new BanDetailProtocol(source.createStringArray());
        }

        @Override
        public BanDetailProtocol[] newArray(int size) {
            return new BanDetailProtocol[size];
        }
    };
}
