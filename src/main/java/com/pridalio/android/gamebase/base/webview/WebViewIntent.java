/*
 * Typed wrapper over Intent extras that carries the settings WebViewActivity reads: URL, layout,
 * title, orientation, navigation bar colour and height, back button visibility, button images and
 * a WebProtocol. Each setter stores one extra under a fixed key. Each matching getter reads it
 * back and returns the caller's default when the extra is absent. The caller builds the intent
 * with the Context and class constructor and sets values, and the activity wraps its received
 * intent with the copy constructor to read them.
 */
package com.pridalio.android.gamebase.base.webview;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;

import com.pridalio.android.gamebase.base.web.WebProtocol;

public class WebViewIntent extends Intent {
	/**
	 * Key names are the contract between sender and receiver; changing one makes values stored
	 * under the old key go unread.
	 */
	public static final String EXTRA_LAYOUT_RESOURCE_ID = "layout_resource_id";
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_TITLE_TEXT = "title_text";
	public static final String EXTRA_SCREEN_ORIENTATION  = "screen_orientation";
	public static final String EXTRA_NAVIGATION_BAR_COLOR = "navigation_bar_color";
	public static final String EXTRA_NAVIGATION_BAR_HEIGHT = "navigation_bar_height";
	public static final String EXTRA_BACK_BUTTON_VISIBLE = "back_button_visible";

	public static final String EXTRA_BACK_BUTTON_IMAGE_RESOURCE = "back_button_image_resource";
	public static final String EXTRA_CLOSE_BUTTON_IMAGE_RESOURCE = "close_button_image_resource";

	@Deprecated
	public static final String EXTRA_WEB_PROTOCOL     = "web_protocols";

	public WebViewIntent() {
		super();
	}

	/**
	 * Copies an existing intent, extras included, so an activity can read its launch intent
	 * through these accessors.
	 */
	public WebViewIntent(Intent o) {
		super(o);
	}

	public WebViewIntent(Context packageContext, Class<?> cls) {
		super(packageContext, cls);
	}

	/**
	 * The default is returned only when no extra is stored under this key; a stored 0 is returned
	 * as 0.
	 */
	public int getLayoutResourceId(int defaultValue) {
		return getIntExtra(EXTRA_LAYOUT_RESOURCE_ID, defaultValue);
	}

	public void setLayoutResourceId(@LayoutRes int value) {
		putExtra(EXTRA_LAYOUT_RESOURCE_ID, value);
	}

	/**
	 * Returns null when no URL was set; there is no default form.
	 */
	public String getUrl() {
		return getStringExtra(EXTRA_URL);
	}

	public void setUrl(String value) {
		putExtra(EXTRA_URL, value);
	}

	public String getTitleText() {
		return getStringExtra(EXTRA_TITLE_TEXT);
	}

	public void setTitleText(String value) {
		putExtra(EXTRA_TITLE_TEXT, value);
	}

	/**
	 * Values 1, 4, 8, 12 and 13 are mapped by WebViewActivity; any other value leaves orientation
	 * unchanged.
	 */
	public int getScreenOrientation(int defaultValue) {
		return getIntExtra(EXTRA_SCREEN_ORIENTATION, defaultValue);
	}

	public void setScreenOrientation(int value) {
		putExtra(EXTRA_SCREEN_ORIENTATION, value);
	}

	/**
	 * WebViewActivity passes -1 as the default and takes it to mean "keep the layout's colour".
	 */
	public int getNavigationBarColor(int defaultValue) {
		return getIntExtra(EXTRA_NAVIGATION_BAR_COLOR, defaultValue);
	}

	public void setNavigationBarColor(int value) {
		putExtra(EXTRA_NAVIGATION_BAR_COLOR, value);
	}

	public int getNavigationBarHeight(int defaultValue) {
		return getIntExtra(EXTRA_NAVIGATION_BAR_HEIGHT, defaultValue);
	}

	public void setNavigationBarHeight(int value) {
		putExtra(EXTRA_NAVIGATION_BAR_HEIGHT, value);
	}

	public boolean isBackButtonVisible(boolean defaultValue) {
		return getBooleanExtra(EXTRA_BACK_BUTTON_VISIBLE, defaultValue);
	}

	public void setBackButtonVisible(boolean value) {
		putExtra(EXTRA_BACK_BUTTON_VISIBLE, value);
	}

	/**
	 * Zero is the activity's "not set" default and keeps the layout's image.
	 */
	public int getBackButtonImageResource(int defaultValue) {
		return getIntExtra(EXTRA_BACK_BUTTON_IMAGE_RESOURCE, defaultValue);
	}
	
	public void setBackButtonImageResource(@DrawableRes int value) {
		putExtra(EXTRA_BACK_BUTTON_IMAGE_RESOURCE, value);
	}

	public int getCloseButtonImageResource(int defaultValue) {
		return getIntExtra(EXTRA_CLOSE_BUTTON_IMAGE_RESOURCE, defaultValue);
	}
	
	public void setCloseButtonImageResource(@DrawableRes int value) {
		putExtra(EXTRA_CLOSE_BUTTON_IMAGE_RESOURCE, value);
	}

	@Deprecated
	public WebProtocol getWebProtocol() {
		// Stored with putExtra and read back as a Parcelable, then cast to WebProtocol.
		return (WebProtocol) getParcelableExtra(EXTRA_WEB_PROTOCOL);
	}

	@Deprecated
	public void setWebProtocol(WebProtocol value) {
		putExtra(EXTRA_WEB_PROTOCOL, value);
	}
}
