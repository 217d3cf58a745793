package com.pridalio.android.gamebase.base.web;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import java.util.Locale;

/**
 * Hands a "scheme://action?..." URL to the protocol registered for that scheme and action, and
 * leaves every other URL to the web view. Actions are matched without regard to case.
 */
public class WebProtocolHandler implements WebProtocol {

    /**
     * Values are the registered WebProtocol instances, each of them Parcelable through the
     * interface.
     */
    private final Bundle mProtocols;

    public WebProtocolHandler() {
        this(new Bundle());
    }

    private WebProtocolHandler(Bundle protocols) {
        mProtocols = protocols;
    }

    public void setProtocol(String scheme, String action, WebProtocol protocol) {
        // A second protocol for the same scheme and action, in any letter case, replaces the
        // first.
        mProtocols.putParcelable(key(scheme, action), protocol);
    }

    private static String key(String scheme, String action) {
        return (scheme + "://" + action).toLowerCase(Locale.US);
    }

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        Uri uri = Uri.parse(url);
        // URLs with no scheme or no host, such as relative ones, are left to the web view.
        if (uri.getScheme() == null || uri.getHost() == null) {
            return false;
        }
        WebProtocol protocol = mProtocols.getParcelable(key(uri.getScheme(), uri.getHost()));
        // A registered protocol may still decline by returning false, leaving the URL to the web
        // view.
        return protocol != null && protocol.shouldHandleCustomScheme(activity, webView, url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(mProtocols);
    }

    public static final Parcelable.Creator<WebProtocolHandler> CREATOR = new Parcelable.Creator<WebProtocolHandler>() {
        @Override
        public WebProtocolHandler createFromParcel(Parcel source) {
            // The class loader is passed so the Bundle can create the stored protocol classes when
            // it is read back.
            return new WebProtocolHandler(source.readBundle(WebProtocolHandler.class.getClassLoader()));
        }

        @Override
        public WebProtocolHandler[] newArray(int size) {
            return new WebProtocolHandler[size];
        }
    };
}
