/*
 * Handles the dismiss scheme by finishing the activity that hosts the web view; the URL is not
 * read. The class holds no state, so it writes nothing to a parcel and the creator builds a fresh
 * instance.
 */
package com.pridalio.android.gamebase.protocol;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import com.pridalio.android.gamebase.base.web.WebProtocol;

/**
 * gamebase://dismiss closes the web view.
 */
public class DismissProtocol implements WebProtocol {

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        activity.finish();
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
     * Nothing is read from the parcel, matching the empty writeToParcel above.
     */
    public static final Parcelable.Creator<DismissProtocol> CREATOR = new Parcelable.Creator<DismissProtocol>() {
        @Override
        public DismissProtocol createFromParcel(Parcel source) {
            return new DismissProtocol();
        }

        @Override
        public DismissProtocol[] newArray(int size) {
            return new DismissProtocol[size];
        }
    };
}
