/*
 * Shows a launching notice as a dialog and, when the notice has a URL, offers a detail page in the
 * SDK web view. The activity, notice and listener are kept so that the same dialog is shown again
 * when the host forwards the web view's result to onActivityResult. Only the close button ends the
 * flow, clearing that state and calling the listener once.
 */
package com.pridalio.android.gamebase.launching.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pridalio.android.gamebase.R;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.ui.SimpleAlertDialog;
import com.pridalio.android.gamebase.base.webview.WebViewActivity;
import com.pridalio.android.gamebase.base.webview.WebViewIntent;
import com.pridalio.android.gamebase.launching.data.LaunchingNoticeInfo;

public final class NoticePopup {

    private static final String TAG = NoticePopup.class.getSimpleName();

    /**
     * Fixed request code used to recognise the web view's result; results with other codes are
     * ignored.
     */
    private static final int ACTIVITY_REQUEST_CODE = 38294;

    private OnCloseListener mCloseListener;
    private Activity mActivity;
    private LaunchingNoticeInfo mNoticeInfo;

    public void show(@NonNull final Activity activity, @NonNull LaunchingNoticeInfo noticeInfo, @Nullable final OnCloseListener listener) {
        mActivity = activity;
        mNoticeInfo = noticeInfo;
        mCloseListener = listener;

        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onClosed();
            }
        };

        final String url = noticeInfo.getUrl();
        // A non-empty URL adds a show detail button next to close; an empty or null URL gives a
        // close-only dialog.
        if (!TextUtils.isEmpty(url)) {
            String positiveButtonName = activity.getString(R.string.gamebase_launching_popup_show_detail);
            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    WebViewIntent intent = new WebViewIntent(activity, WebViewActivity.class);
                    intent.setUrl(url);
                    intent.setBackButtonVisible(false);
                    // Nothing here calls the listener; the notice reappears through
                    // onActivityResult when the web view returns.
                    activity.startActivityForResult(intent, ACTIVITY_REQUEST_CODE);
                }
            };

            SimpleAlertDialog.show(activity,
                    noticeInfo.getTitle(),
                    noticeInfo.getMessage(),
                    positiveButtonName,
                    positiveListener,
                    activity.getString(R.string.gamebase_launching_popup_close),
                    negativeListener,
                    false);
        } else {
            SimpleAlertDialog.show(activity, noticeInfo.getTitle(), noticeInfo.getMessage(),
                    activity.getString(R.string.gamebase_launching_popup_close), negativeListener, false);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ACTIVITY_REQUEST_CODE) {
            Logger.d(TAG, "onActivityResult(RequestCode: " + requestCode + ", ResultCode: " + resultCode + ", data: " + data + ")");
            // The state is null if the notice was already closed or never shown; the flow then
            // closes instead of rebuilding the dialog.
            if (mActivity != null && mNoticeInfo != null) {
                show(mActivity, mNoticeInfo, mCloseListener);
            } else {
                Logger.w(TAG, "mActivity == null || mNoticeInfo == null");
                onClosed();
            }
        }
    }

    private void onClosed() {
        Logger.d(TAG, "onClosed");

        // Clearing the state first makes a later matching result take the close path rather than
        // re-show a finished notice.
        mActivity = null;
        mNoticeInfo = null;

        if (mCloseListener != null) {
            mCloseListener.onClose();
            mCloseListener = null;
        }
    }

    public interface OnCloseListener {
        void onClose();
    }
}
