package com.pridalio.android.gamebase.auth.ongame.ui;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 간단한 ProgressDialog 을 표시합니다.
 */
public class SimpleProgressDialog {
    /**
     * Static, so only one dialog is tracked at a time across all activities.
     */
    private static ProgressDialog mProgressDialog = null;

    /**
     * ProgressDialog 를 화면에 표시합니다.
     *
     * @param activity ProgressDialog 를 표시할 activity
     * @param message  ProgressDialog 에 표시할 message
     */
    public static void show(final Activity activity, final String message) {
        // Dialog calls must run on the UI thread, so both methods post to it.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // A dialog still showing is replaced, not left on screen.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mProgressDialog = ProgressDialog.show(activity, "", message);
                mProgressDialog.show();
            }
        });
    }

    /**
     * 이전에 표시된 ProgressDialog 를 화면에서 사라지게 합니다.
     *
     * @param activity ProgressDialog 를 표시하던 activity
     */
    public static void dismiss(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Cleared even when not showing, so a repeated dismiss does nothing.
                mProgressDialog = null;
            }
        });
    }
}
