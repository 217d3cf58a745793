/*
 * Gathers how the web view looks through a chained Builder and keeps it in final fields that the
 * getters read. Each Builder setter changes one value and returns the builder. build copies every
 * value into a new object, so later builder changes do not reach configurations already built.
 * Button images are stored as resource ids looked up from drawable names when the setter runs,
 * which is why those two setters need a Context.
 */
package com.pridalio.android.gamebase;

import android.content.Context;

import com.pridalio.android.gamebase.base.Utility;

/**
 * How GamebaseWebView shows a page. Whatever is not set keeps WebViewActivity's "not set" values
 * (orientation 0, colour and height -1, images 0), so its layout's own look stays.
 */
public class GamebaseWebViewConfiguration {
    private final String mTitleText;
    private final int mScreenOrientation;
    private final int mNavigationBarColor;
    private final int mNavigationBarHeight;
    private final boolean mIsBackButtonVisible;
    private final int mBackButtonImageResource;
    private final int mCloseButtonImageResource;

    private GamebaseWebViewConfiguration(Builder builder) {
        mTitleText = builder.mTitleText;
        mScreenOrientation = builder.mScreenOrientation;
        mNavigationBarColor = builder.mNavigationBarColor;
        mNavigationBarHeight = builder.mNavigationBarHeight;
        mIsBackButtonVisible = builder.mIsBackButtonVisible;
        mBackButtonImageResource = builder.mBackButtonImageResource;
        mCloseButtonImageResource = builder.mCloseButtonImageResource;
    }

    public String getTitleText() {
        return mTitleText;
    }

    public int getScreenOrientation() {
        return mScreenOrientation;
    }

    public int getNavigationBarColor() {
        return mNavigationBarColor;
    }

    public int getNavigationBarHeight() {
        return mNavigationBarHeight;
    }

    public boolean isBackButtonVisible() {
        return mIsBackButtonVisible;
    }

    public int getBackButtonImageResource() {
        return mBackButtonImageResource;
    }

    public int getCloseButtonImageResource() {
        return mCloseButtonImageResource;
    }

    public static class Builder {
        private String mTitleText;
        private int mScreenOrientation = 0;
        private int mNavigationBarColor = -1;
        private int mNavigationBarHeight = -1;
        /**
         * The back button is visible by default, and the title stays null unless it is set.
         */
        private boolean mIsBackButtonVisible = true;
        private int mBackButtonImageResource = 0;
        private int mCloseButtonImageResource = 0;

        public Builder setTitleText(String titleText) {
            mTitleText = titleText;
            return this;
        }

        public Builder setScreenOrientation(int screenOrientation) {
            mScreenOrientation = screenOrientation;
            return this;
        }

        public Builder setNavigationBarColor(int navigationBarColor) {
            mNavigationBarColor = navigationBarColor;
            return this;
        }

        /**
         * Height, like the colour, uses -1 for "not set", so 0 is passed on as a real height.
         */
        public Builder setNavigationBarHeight(int navigationBarHeight) {
            mNavigationBarHeight = navigationBarHeight;
            return this;
        }

        public Builder setBackButtonVisible(boolean isBackButtonVisible) {
            mIsBackButtonVisible = isBackButtonVisible;
            return this;
        }

        /**
         * Takes the drawable by its name; an unknown name keeps the layout's image.
         */
        public Builder setBackButtonImageResource(Context context, String drawableName) {
            // The id is resolved now with the given context, so the configuration carries only the
            // int id, never the name or the context.
            mBackButtonImageResource = Utility.getResourceId(context, drawableName, "drawable");
            return this;
        }

        public Builder setCloseButtonImageResource(Context context, String drawableName) {
            // Same lookup as for the back button, used for the close button's image.
            mCloseButtonImageResource = Utility.getResourceId(context, drawableName, "drawable");
            return this;
        }

        /**
         * Each call gives a new configuration that cannot be changed, so one builder can make
         * several variants in turn.
         */
        public GamebaseWebViewConfiguration build() {
            return new GamebaseWebViewConfiguration(this);
        }
    }
}
