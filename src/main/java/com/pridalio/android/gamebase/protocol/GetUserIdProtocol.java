/*
 * Answers a page's user-id request by loading a javascript call to the function named in the
 * callback query parameter. The call's one string argument is the current Gamebase user id.
 * Without a callback parameter it only logs a warning. It holds no state, so parceling writes and
 * reads nothing.
 */
package com.pridalio.android.gamebase.protocol;

import android.app.Activity;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.web.WebProtocol;

/**
 * gamebase://getuserid?callback=fn answers the page with fn("<user id>"), "" when logged out.
 */
public class GetUserIdProtocol implements WebProtocol {

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        String callbackParam = Uri.parse(url).getQueryParameter("callback");
        if (!TextUtils.isEmpty(callbackParam)) {
            String userId = Gamebase.getUserID();
            // Double quotes in the id are backslash-escaped so the id stays one string literal. A
            // null id is sent as an empty string, for example fn("").
            webView.loadUrl("javascript:" + callbackParam + "(\"" + (userId == null ? "" : userId.replace("\"", "\\\"")) + "\")");
        } else {
            Logger.w("GetUserIdProtocol", "User id callback parameter is empty.");
        }
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * The creator reads nothing, matching the empty writeToParcel.
     */
    public static final Parcelable.Creator<GetUserIdProtocol> CREATOR = new Parcelable.Creator<GetUserIdProtocol>() {
        @Override
        public GetUserIdProtocol createFromParcel(Parcel source) {
            return new GetUserIdProtocol();
        }

        @Override
        public GetUserIdProtocol[] newArray(int size) {
            return new GetUserIdProtocol[size];
        }
    };
}
