package com.pridalio.android.gamebase.launching.data;

/**
 * Launching - Notice Info. The url, when present, is the notice's detail page.
 */
public class LaunchingNoticeInfo {
    String title;
    String message;
    String url;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }
}
