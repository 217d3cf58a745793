/*
 * Opens web content requested from Unity through Gamebase.WebView. The constructor registers four
 * async delegates, two of which route to the same showWebView handler. showWebBrowser and
 * showWebPopup hand jsonData to Gamebase unparsed, while showWebView reads a set of display
 * options from it and builds a GamebaseWebViewConfiguration. None of the handlers replies to
 * Unity; each failure is only logged.
 */
package com.pridalio.gamebase.gamebaseplugin;

import android.graphics.Color;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseWebViewConfiguration;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.gamebase.communicator.DelegateManager;
import com.pridalio.gamebase.communicator.message.UnityMessage;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class GamebaseWebviewPlugin {

    /**
     * Log tag for the catch blocks below, e.g.
     * "com.pridalio.gamebase.androidplugin.GamebaseWebviewPlugin".
     */
    private String domain = "com.pridalio.gamebase.androidplugin." + GamebaseWebviewPlugin.class.getSimpleName();

    public GamebaseWebviewPlugin() {
        DelegateManager.getInstance().addAsyncDelegate(GamebaseWebview.WEBVIEW_API_SHOW_WEBBROWSER, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(final UnityMessage unityMessage) {
                showWebBrowser(unityMessage);
            }
        });

        DelegateManager.getInstance().addAsyncDelegate(GamebaseWebview.WEBVIEW_API_SHOW_WEBPOPUP, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(final UnityMessage unityMessage) {
                showWebPopup(unityMessage);
            }
        });

        DelegateManager.getInstance().addAsyncDelegate(GamebaseWebview.WEBVIEW_API_SHOW_WEBVIEW, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(final UnityMessage unityMessage) {
                showWebView(unityMessage);
            }
        });

        // The file key reaches the same showWebView as the plain key, so a message under either
        // key is handled identically.
        DelegateManager.getInstance().addAsyncDelegate(GamebaseWebview.WEBVIEW_API_SHOW_WEBVIEW_FILE, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(final UnityMessage unityMessage) {
                showWebView(unityMessage);
            }
        });
    }

    /**
     * jsonData is passed as is, not parsed as JSON.
     */
    private void showWebBrowser(final UnityMessage unityMessage) {
        try {
            Gamebase.WebView.showWebBrowser(UnityPlayer.currentActivity, unityMessage.jsonData);
        } catch (Exception e) {
            Logger.e(domain, e.getMessage());
        }
    }

    private void showWebPopup(final UnityMessage unityMessage) {
        try {
            Gamebase.WebView.showWebPopup(UnityPlayer.currentActivity, unityMessage.jsonData);
        } catch (Exception e) {
            Logger.e(domain, e.getMessage());
        }
    }

    /**
     * Reads all fields first and returns silently on bad JSON, then builds the configuration and
     * shows the view. Missing numeric keys become 0, missing strings become "", and a missing
     * buttonVisible becomes false.
     */
    private void showWebView(final UnityMessage unityMessage) {
        String title;
        int screenOrientation;
        int colorR;
        int colorG;
        int colorB;
        int colorA;
        int navigationBarHeight;
        boolean isBackButtonVisible;
        String backButtonImageSource;
        String closeButtonImageSource;
        String url;
        try {
            JSONObject jsonObject = new JSONObject(unityMessage.jsonData);
            title = jsonObject.optString("title");
            // The JSON key is orientation while the local name is screenOrientation; the int goes
            // to the builder unchanged.
            screenOrientation = jsonObject.optInt("orientation");
            colorR = jsonObject.optInt("colorR");
            colorG = jsonObject.optInt("colorG");
            colorB = jsonObject.optInt("colorB");
            colorA = jsonObject.optInt("colorA");
            navigationBarHeight = jsonObject.optInt("barHeight");
            isBackButtonVisible = jsonObject.optBoolean("buttonVisible");
            backButtonImageSource = jsonObject.optString("backButtonImageResource");
            closeButtonImageSource = jsonObject.optString("closeButtonImageResource");
            url = jsonObject.optString("url");
        } catch (Exception e) {
            Logger.e(domain, e.getMessage());
            return;
        }

        try {
            // Color.argb packs the four channels into one int, e.g. A=255, R=255, G=0, B=0 gives
            // 0xFFFF0000, and a message without color keys gives 0x00000000. The image resource
            // setters take the Activity, and anything the builder or showWebView throws is only
            // logged.
            GamebaseWebViewConfiguration configuration = new GamebaseWebViewConfiguration.Builder()
                    .setTitleText(title)
                    .setScreenOrientation(screenOrientation)
                    .setNavigationBarColor(Color.argb(colorA, colorR, colorG, colorB))
                    .setNavigationBarHeight(navigationBarHeight)
                    .setBackButtonVisible(isBackButtonVisible)
                    .setBackButtonImageResource(UnityPlayer.currentActivity, backButtonImageSource)
                    .setCloseButtonImageResource(UnityPlayer.currentActivity, closeButtonImageSource)
                    .build();
            // url is the separate field read from jsonData and is not part of the configuration.
            Gamebase.WebView.showWebView(UnityPlayer.currentActivity, url, configuration);
        } catch (Exception e) {
            Logger.e(domain, e.getMessage());
        }
    }

    /**
     * Registration keys used by the constructor.
     */
    private class GamebaseWebview {
        public static final String WEBVIEW_API_SHOW_WEBBROWSER = "gamebase://showWebBrowser";
        public static final String WEBVIEW_API_SHOW_WEBPOPUP = "gamebase://showWebPopup";
        public static final String WEBVIEW_API_SHOW_WEBVIEW = "gamebase://showWebView";
        public static final String WEBVIEW_API_SHOW_WEBVIEW_FILE = "gamebase://showWebViewFile";
    }
}
