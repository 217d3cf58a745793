/*
 * Handles the go-back scheme: the web view steps back one page, and the hosting activity is
 * finished only when there is no earlier page. The URL is not read, and there is no state to
 * parcel.
 */
package com.pridalio.android.gamebase.protocol;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import com.pridalio.android.gamebase.base.web.WebProtocol;

/**
 * gamebase://goback goes back in the page history, or closes the web view when there is none.
 */
public class GoBackProtocol implements WebProtocol {

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        // On the first page there is nothing to go back to, so this check chooses between goBack
        // and finish.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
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

    public static final Parcelable.Creator<GoBackProtocol> CREATOR = new Parcelable.Creator<GoBackProtocol>() {
        @Override
        public GoBackProtocol createFromParcel(Parcel source) {
            return new GoBackProtocol();
        }

        @Override
        public GoBackProtocol[] newArray(int size) {
            return new GoBackProtocol[size];
        }
    };
}
