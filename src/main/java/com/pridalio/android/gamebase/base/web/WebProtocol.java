package com.pridalio.android.gamebase.base.web;

import android.app.Activity;
import android.os.Parcelable;
import android.webkit.WebView;

/**
 * Handles a custom-scheme URL that a page in WebViewActivity navigates to. Returns true when it
 * took the URL, so the web view does not load it.
 */
public interface WebProtocol extends Parcelable {
    boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url);
}
