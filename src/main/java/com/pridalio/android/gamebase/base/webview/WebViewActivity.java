/*
 * Full-screen activity that loads one URL in a WebView, with an optional navigation bar that has a
 * title, a back button and a close button. onCreate reads every setting from the launching intent
 * through WebViewIntent. It then applies orientation, bar colour and height, and button images,
 * and wires the WebView clients before loading the URL. WebViewBaseClient sends each URL to the
 * optional Listener, then to the intent's WebProtocol, and only then lets the WebView load it.
 * Page-finish and title events refresh the back button and title, and the device back key walks
 * web history before it closes the activity.
 */
package com.pridalio.android.gamebase.base.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridalio.android.gamebase.base.R;
import com.pridalio.android.gamebase.base.web.WebProtocol;

public class WebViewActivity extends Activity {
	public static final String TAG = WebViewActivity.class.getSimpleName();

	/**
	 * Page callbacks forwarded by WebViewBaseClient; returning true from shouldOverrideUrlLoading
	 * stops the protocol check and the default load for that URL.
	 */
	public interface Listener {
		public boolean shouldOverrideUrlLoading(WebView view, String url);
		public void onPageStarted(WebView view, String url, Bitmap favicon);
		public void onPageFinished(WebView view, String url);
	}

	/**
	 * Taken from the intent; when it is null, custom scheme handling always reports false.
	 */
	private WebProtocol mWebProtocol;

	protected String mTitleText;
	protected boolean mIsBackButtonVisible;
	protected Listener mListener;

	protected WebView mWebView;
	protected TextView mTitleView;
	protected View mBackButton;
	protected View mCloseButton;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final WebViewIntent webViewIntent = new WebViewIntent(getIntent());

		final String url = webViewIntent.getUrl();
		// Falls back to the built-in browser layout; a custom layout must still supply the webview
		// and title_view ids, since both are used without null checks.
		final int layoutResourceId = webViewIntent.getLayoutResourceId(R.layout.activity_web_browser);

		setContentView(layoutResourceId);

		mWebProtocol    = webViewIntent.getWebProtocol();

		mWebView        = (WebView)findViewById(R.id.webview);
		mBackButton     = findViewById(R.id.back_button);
		mCloseButton    = findViewById(R.id.close_button);
		mTitleView      = (TextView)findViewById(R.id.title_view);

		View navigationBar = findViewById(R.id.navigation_bar);

		mTitleText              = webViewIntent.getTitleText();
		// Default 0 matches no case below, so the activity keeps its manifest or system
		// orientation.
		int screenOrientation   = webViewIntent.getScreenOrientation(0);
		// -1 means "not set" for both colour and height, leaving the layout's own values.
		int navigationBarColor  = webViewIntent.getNavigationBarColor(-1);
		int navigationBarHeight = webViewIntent.getNavigationBarHeight(-1);
		mIsBackButtonVisible    = webViewIntent.isBackButtonVisible(true);

		int backImageResource = webViewIntent.getBackButtonImageResource(0);
		int closeImageResource = webViewIntent.getCloseButtonImageResource(0);

		// Map the requested orientation value to an Activity screen orientation
		switch (screenOrientation) {
			case 1:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;

			case 4:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;

			case 8:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				break;

			case 12:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				break;

			case 13:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
				break;

			default:
		}

		if(navigationBar != null) {
			if (navigationBarColor != -1) {
				navigationBar.setBackgroundColor(navigationBarColor);
			}

			if(navigationBarHeight != -1) {
				ViewGroup.LayoutParams params = navigationBar.getLayoutParams();
				// The height extra is in dp; for example 48 dp on a 320 dpi screen becomes 48 × 2
				// = 96 px.
				params.height = (int) convertDpToPixel(navigationBarHeight, this);

				navigationBar.setLayoutParams(params);
			}
		}

		if(mBackButton != null) {
			if(backImageResource != 0) {
				// Assumes the layout has back_button_image whenever a back image resource is
				// given.
				ImageView imageView = (ImageView)findViewById(R.id.back_button_image);
				imageView.setImageResource(backImageResource);
			}

			mBackButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}

		if(mCloseButton != null) {
			if(closeImageResource != 0) {
				ImageView imageView = (ImageView)findViewById(R.id.close_button_image);
				imageView.setImageResource(closeImageResource);
			}

			mCloseButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

		// Null web title: the bar shows the intent's title text, or stays empty until the page
		// reports its title.
		updateTitleTextView(null);
		// The WebView has no history yet, so the back button starts invisible; INVISIBLE keeps its
		// space in the bar.
		updateBackButtonVisibility();

		// Clients are attached before loadUrl, so the first page's callbacks reach them.
		setUpWebView(mWebView);

		mWebView.loadUrl(url);
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void setUpWebView(WebView webView) {
		webView.setWebViewClient(new WebViewBaseClient());
		webView.setWebChromeClient(new WebChromeBaseClient());

		WebSettings webSettings = webView.getSettings();

		webView.getSettings().setJavaScriptEnabled(true);

		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);             // window.localStorage를 사용할때 필요한 설정
		webSettings.setLoadWithOverviewMode(false);
		webSettings.setUseWideViewPort(true);               // 스크린 뷰포트 크기를 페이지에 적용
	}

	@Override
	public void onBackPressed() {
		// Steps back through web history first and stops any load in progress; the activity closes
		// only when there is no page to return to.
		if(mWebView.canGoBack()) {
			mWebView.stopLoading();
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Only callbacks that arrive after this call are forwarded.
	 */
	public void setListener(Listener listener) {
		mListener = listener;
	}

	private void updateBackButtonVisibility() {
		if(mBackButton != null) {
			if (mIsBackButtonVisible && mWebView.canGoBack()) {
				mBackButton.setVisibility(View.VISIBLE);
			} else {
				mBackButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Explicit title text from the intent always wins over the page's own title.
	 */
	private void updateTitleTextView(String webTitle) {
		if(TextUtils.isEmpty(mTitleText)) {
			mTitleView.setText(webTitle);
		} else {
			mTitleView.setText(mTitleText);
		}
	}

	protected boolean shouldHandleCustomScheme(WebView webView, String custom_url) {
		return mWebProtocol != null && mWebProtocol.shouldHandleCustomScheme(WebViewActivity.this, webView, custom_url);
	}

	public class WebViewBaseClient extends WebViewClient {
		private long mPageStartedTime;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d(TAG, "shouldOverrideUrlLoading(" + url + ")");

			// The listener is checked first, then the custom scheme handler; only if both decline
			// does the default WebView handling run.
			if (mListener != null && mListener.shouldOverrideUrlLoading(view, url)) {
				return true;
			}

			if (shouldHandleCustomScheme(view, url)) {
				return true;
			}

			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d(TAG, "onPageStarted()");

			// Start time used by onPageFinished to log load duration.
			mPageStartedTime = System.currentTimeMillis();

			if (mListener != null) {
				mListener.onPageStarted(view, url, favicon);
			}

			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d(TAG, "onPageFinished()");

			long sdkActivityCallBackTime = System.currentTimeMillis();

			Log.d(TAG, "Page loading time: " + (sdkActivityCallBackTime - mPageStartedTime) + "ms");

			// History may have changed with this page, so back button visibility is recomputed
			// here.
			updateBackButtonVisibility();

			if (mListener != null) {
				mListener.onPageFinished(view, url);
			}

			super.onPageFinished(view, url);
		}

		@SuppressLint("NewApi")
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			Log.d(TAG, "onReceivedError(" + error + ")");

			super.onReceivedError(view, request, error);
		}
	}

	public class WebChromeBaseClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Called whenever the page reports a title; it has no effect while intent title text
			// is set.
			updateTitleTextView(title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
	}

	public static float convertDpToPixel(float dp, Context context){
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// 160 dpi is the baseline density; at 480 dpi the factor is 3, so 10 dp gives 30 px.
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}

	public static float convertPixelsToDp(float px, Context context){
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Inverse of convertDpToPixel; at 480 dpi, 30 px gives 10 dp.
		float dp = px / (metrics.densityDpi / 160f);
		return dp;
	}
}
