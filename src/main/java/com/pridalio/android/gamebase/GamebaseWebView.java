/*
 * Opens web content in three ways: the full-screen WebViewActivity with default settings, the same
 * activity with caller settings, or a plain WebView inside a dialog. showWebBrowser builds a
 * default configuration and delegates to showWebView. showWebView registers handlers for in-page
 * gamebase commands, copies the configuration into an intent, and starts the activity for a
 * result.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.annotation.NonNull;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pridalio.android.gamebase.base.web.WebProtocolHandler;
import com.pridalio.android.gamebase.base.webview.WebViewActivity;
import com.pridalio.android.gamebase.base.webview.WebViewIntent;
import com.pridalio.android.gamebase.constant.GamebaseSDKConstants;
import com.pridalio.android.gamebase.protocol.DismissProtocol;
import com.pridalio.android.gamebase.protocol.GetUserIdProtocol;
import com.pridalio.android.gamebase.protocol.GoBackProtocol;

/* package */ final class GamebaseWebView {

    // ==================================================================================
    // Show Web Browser
    // ==================================================================================

    public static void showWebBrowser(@NonNull Activity activity, @NonNull String url) {
        // An empty builder yields the configuration's default title, orientation, bar and button
        // settings.
        GamebaseWebViewConfiguration configuration = new GamebaseWebViewConfiguration.Builder()
                .build();
        showWebView(activity, url, configuration);
    }

    public static void showWebPopup(@NonNull Activity activity, @NonNull String url) {
        // A web view in a dialog over the game, closed by its button or back.
        WebView webView = new WebView(activity);
        // Setting any WebViewClient keeps link navigation inside this WebView instead of handing
        // it to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        // A null listener on the OK button still dismisses the dialog, because AlertDialog buttons
        // dismiss by default.
        new AlertDialog.Builder(activity)
                .setView(webView)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void showWebView(@NonNull Activity activity, @NonNull String url,
                                   @NonNull GamebaseWebViewConfiguration configuration) {
        WebProtocolHandler protocolHandler = new WebProtocolHandler();
        // Each scheme and name pair is mapped to one protocol object, so pages signal the SDK
        // through URLs of the form gamebase plus dismiss, goback or getuserid.
        protocolHandler.setProtocol("gamebase", "dismiss", new DismissProtocol());
        protocolHandler.setProtocol("gamebase", "goback", new GoBackProtocol());
        protocolHandler.setProtocol("gamebase", "getuserid", new GetUserIdProtocol());

        // Configuration values are copied one by one into the intent. The activity is then started
        // with a fixed request code so that the caller's onActivityResult can pick out its result.
        WebViewIntent intent = new WebViewIntent(activity, WebViewActivity.class);
        intent.setWebProtocol(protocolHandler);
        intent.setUrl(url);
        intent.setTitleText(configuration.getTitleText());
        intent.setScreenOrientation(configuration.getScreenOrientation());
        intent.setNavigationBarColor(configuration.getNavigationBarColor());
        intent.setNavigationBarHeight(configuration.getNavigationBarHeight());
        intent.setBackButtonVisible(configuration.isBackButtonVisible());
        intent.setBackButtonImageResource(configuration.getBackButtonImageResource());
        intent.setCloseButtonImageResource(configuration.getCloseButtonImageResource());

        // Web view request code
        activity.startActivityForResult(intent, GamebaseSDKConstants.ACTIVITY_REQUEST_CODE_WEBVIEW);
    }
}
