/*
 * Hosts the web login page. onCreate reads the client ID and redirect URI from the start intent,
 * builds the login URL with a language code and loads it in a WebView. OnGameLoginWebViewClient
 * checks each navigation, and when a URL starts with the redirect URI it parses token_id or error
 * out of the query. Success, failure, network error, the close button and back press all end in
 * onResult, which dismisses the progress dialog, sets the result intent and finishes, so
 * OnGameLoginManager receives the outcome in onActivityResult.
 */
package com.pridalio.android.gamebase.auth.ongame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pridalio.android.gamebase.auth.ongame.env.ServerUrlManager;
import com.pridalio.android.gamebase.auth.ongame.intent.WebLoginResultIntent;
import com.pridalio.android.gamebase.auth.ongame.intent.WebLoginStartIntent;
import com.pridalio.android.gamebase.auth.ongame.ui.SimpleProgressDialog;
import com.pridalio.android.gamebase.base.LocaleUtil;
import com.pridalio.android.gamebase.base.log.Logger;

public class OnGameWebLoginActivity extends Activity {

    public static final String TAG = OnGameWebLoginActivity.class.getSimpleName();

    private static final String ENGLISH = "en";
    private static final String VIETNAMESE = "vi";

    /**
     * Header label that OnGameLoginWebChromeClient fills with the title of the loaded page.
     */
    private TextView mTitleView;
    private WebView mWebView;
    /**
     * Prefix that marks the login callback; it is set in onCreate before loadUrl, so it is in
     * place before any navigation is checked against it.
     */
    private String mRedirectUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ongame_login);

        mTitleView = (TextView)findViewById(R.id.title_view);
        mWebView = (WebView)findViewById(R.id.webview);

        View closeButton = findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginCanceled();
            }
        });

        setUpScreenOrientation();
        // The WebView clients and settings must be attached before loadUrl, or the redirect would
        // not be intercepted.
        setUpWebView(mWebView);

        WebLoginStartIntent intent = new WebLoginStartIntent(getIntent());
        String clientId = intent.getExtraClientId();
        mRedirectUri = intent.getExtraRedirectUri();

        String baseUrl = ServerUrlManager.getInstance().getLoginUrl();
        final String deviceLanguage = LocaleUtil.getLanguage();
        // Only Vietnamese passes through, and any other device language, such as "fr", becomes
        // "en". The device's own casing is kept, so "VI" is sent as "VI".
        String language = (VIETNAMESE.equalsIgnoreCase(deviceLanguage)) ? deviceLanguage : ENGLISH;

        // Uri.Builder encodes and appends each value, giving a URL of the form
        // base?client_id=...&redirect_uri=...&language=en.
        final Uri uri = Uri.parse(baseUrl).buildUpon()
                .appendQueryParameter(OnGameWebLoginConstants.CLIENT_ID_KEY, clientId)
                .appendQueryParameter(OnGameWebLoginConstants.REDIRECT_URI_KEY, mRedirectUri)
                .appendQueryParameter(OnGameWebLoginConstants.LANGUAGE_CODE_KEY, language)
                .build();

        // The dialog is dismissed in onPageFinished or in onResult, whichever runs first.
        SimpleProgressDialog.show(this, getString(R.string.gamebase_auth_ongame_loading_msg));

        Logger.i(TAG, "Login URL: " + uri.toString());
        mWebView.loadUrl(uri.toString());
    }

    /**
     * Maps the screen-orientation metadata value, spelled as in the manifest attribute, to an
     * ActivityInfo constant. An empty or unrecognised value leaves the orientation unchanged.
     */
    private void setUpScreenOrientation() {
        final String screenOrientation = OnGameMetaData.getScreenOrientation(this);

        if (!TextUtils.isEmpty(screenOrientation)) {
            Logger.d(TAG, "setUpScreenOrientation(\"" + screenOrientation + "\")");

            switch (screenOrientation) {
                case "unspecified":
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    break;

                case "behind":
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
                    break;

                case "landscape":
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;

                case "portrait":
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;

                case "reverseLandscape":
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;

                case "reversePortrait":
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    break;

                case "sensorLandscape":
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    break;

                case "sensorPortrait":
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    break;

                case "userLandscape":
                    // userLandscape, userPortrait, fullUser and locked exist only from API 18, so
                    // on older devices these values leave the orientation unchanged.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                    break;

                case "userPortrait":
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
                    break;

                case "sensor":
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    break;

                case "fullSensor":
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                    break;

                case "nosensor":
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                    break;

                case "user":
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    break;

                case "fullUser":
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
                    break;

                case "locked":
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                    break;
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void setUpWebView(WebView webView) {
        webView.setWebViewClient(new OnGameLoginWebViewClient());
        webView.setWebChromeClient(new OnGameLoginWebChromeClient());

        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are turned on for the login page.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(false);
        settings.setUseWideViewPort(true);

        // Form data is not saved, and setSavePassword is called only below API 18, because later
        // versions ignore it.
        webView.getSettings().setSaveFormData(false);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.getSettings().setSavePassword(false);
        }
    }

    /**
     * An error parameter wins over a token, so ?error=access_denied&token_id=abc reports failure.
     * With no error and no token_id, the login fails as invalid_token.
     */
    private void handleLoginCallback(String redirectUri) {
        Uri uri = Uri.parse(redirectUri);
        String tokenId = uri.getQueryParameter(OnGameWebLoginConstants.TOKEN_ID_KEY);
        String error = uri.getQueryParameter(OnGameWebLoginConstants.ERROR_KEY);
        String errorDescription = uri.getQueryParameter(OnGameWebLoginConstants.ERROR_DESCRIPTION_KEY);

        // check login is successful or not
        if(!TextUtils.isEmpty(error)) {
            onLoginFailed(error, errorDescription);
        } else {
            if (TextUtils.isEmpty(tokenId)) {
                onLoginFailed("invalid_token", "The token_id does not exist.");
            } else {
                onLoginSuccess(tokenId);
            }
        }
    }

    private void onLoginSuccess(String tokenId) {
        WebLoginResultIntent intent = new WebLoginResultIntent();
        intent.setExtraTokenId(tokenId);
        onResult(OnGameWebLoginResultCodes.SUCCESS, intent);
    }

    /**
     * Cancel still fills the error fields, but the manager's CANCELED branch only calls onCancel.
     */
    private void onLoginCanceled() {
        WebLoginResultIntent intent = new WebLoginResultIntent();
        intent.setExtraError("user_canceled");
        intent.setExtraErrorDescription("Login has been canceled by the user.");
        onResult(OnGameWebLoginResultCodes.CANCELED, intent);
    }

    private void onLoginFailed(String error, String errorDescription) {
        WebLoginResultIntent intent = new WebLoginResultIntent();
        intent.setExtraError(error);
        intent.setExtraErrorDescription(errorDescription);
        onResult(OnGameWebLoginResultCodes.FAILED, intent);
    }

    /**
     * The result codes are the custom values 100 to 102, not RESULT_OK, so the caller must compare
     * them against OnGameWebLoginResultCodes.
     */
    private void onResult(int resultCode, Intent intent) {
        SimpleProgressDialog.dismiss(this);
        setResult(resultCode, intent);
        finish();
    }

    /**
     * Back press counts as cancel instead of going back in the WebView's history.
     */
    @Override
    public void onBackPressed() {
        onLoginCanceled();
    }

    protected class OnGameLoginWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The redirect URL carries the token, so only its prefix is logged
            Log.d(TAG, "shouldOverrideUrlLoading(" + (url.startsWith(mRedirectUri) ? mRedirectUri : url) + ")");

            boolean handled;
            // This is a prefix match: any URL that begins with the redirect URI, including its
            // query string, is handled here, and returning true stops the WebView from loading it.
            if (url.startsWith(mRedirectUri)) {
                handleLoginCallback(url);
                handled = true;
            } else {
                // All other URLs get the default behaviour and load inside this WebView.
                handled = super.shouldOverrideUrlLoading(view, url);
            }

            return handled;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d(TAG, "onPageStarted(" + url + ")");
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d(TAG, "onPageFinished(" + url + ")");
            // The first finished page removes the loading dialog, and later pages load without it.
            SimpleProgressDialog.dismiss(OnGameWebLoginActivity.this);
            super.onPageFinished(view, url);
        }

        /**
         * Each listed code ends the login with FAILED and the error network_error, with a
         * description of the form "errorCode: <code>, description: <text>". Any other code is
         * passed only to the superclass.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            switch (errorCode) {
                case WebViewClient.ERROR_AUTHENTICATION:
                case WebViewClient.ERROR_BAD_URL:
                case WebViewClient.ERROR_CONNECT:
                case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
                case WebViewClient.ERROR_FILE:
                case WebViewClient.ERROR_FILE_NOT_FOUND:
                case WebViewClient.ERROR_HOST_LOOKUP:
                case WebViewClient.ERROR_IO:
                case WebViewClient.ERROR_PROXY_AUTHENTICATION:
                case WebViewClient.ERROR_REDIRECT_LOOP:
                case WebViewClient.ERROR_TIMEOUT:
                case WebViewClient.ERROR_TOO_MANY_REQUESTS:
                case WebViewClient.ERROR_UNKNOWN:
                case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
                case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
                    Log.d(TAG, "onReceivedError("+ errorCode +"): " + description);
                    onLoginFailed("network_error", "errorCode: " + errorCode + ", description: " + description);
                    break;

                default:
                    break;
            }
        }
    }

    protected class OnGameLoginWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            mTitleView.setText(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress is only logged; onPageFinished handles the dialog.
            Log.d(TAG, "onProgressChanged(" + newProgress + ")");
        }
    }
}
