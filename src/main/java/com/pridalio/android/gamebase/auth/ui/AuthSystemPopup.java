/*
 * Shows a non-cancelable ban alert and drives the round trip to the ban detail page. The
 * show-detail button opens AuthBanDetailPage, whose close callback calls showBanPopup again with
 * the same arguments, so the alert returns after each detail visit and only the close button
 * reaches the caller's listener. The hosting activity must pass its onActivityResult through this
 * class so the detail page learns it was closed.
 */
package com.pridalio.android.gamebase.auth.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pridalio.android.gamebase.R;
import com.pridalio.android.gamebase.auth.data.AuthBanInfo;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.ui.SimpleAlertDialog;

public class AuthSystemPopup {

    public static final String TAG = AuthSystemPopup.class.getSimpleName();

    public interface OnCloseListener {
        void onClose();
    }

    /**
     * One detail page per popup instance; its stored listener is what the forwarded activity
     * result eventually triggers.
     */
    private final AuthBanDetailPage mBanDetailPage = new AuthBanDetailPage();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Forwarded unfiltered; the detail page checks the request code itself.
        mBanDetailPage.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * banInfo may be null for this method, but AuthBanDetailPage.show is declared non-null and
     * reads its fields, so it must be present before the detail button is pressed.
     */
    public void showBanPopup(@NonNull final Activity activity, @Nullable final AuthBanInfo banInfo,
                             @Nullable final OnCloseListener closeListener) {
        Logger.d(TAG, "showBanPopup()");

        SimpleAlertDialog.show(activity,
                activity.getString(R.string.gamebase_auth_ban_popup_title),
                activity.getString(R.string.gamebase_auth_ban_popup_message),
                activity.getString(R.string.gamebase_auth_ban_popup_show_detail),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mBanDetailPage.show(activity, banInfo,
                                new AuthBanDetailPage.OnCloseListener() {
                                    @Override
                                    public void onClose() {
                                        Logger.v(TAG, "Ban detail page closed.");
                                        // Re-shows this alert with the original listener, so the
                                        // caller hears only of the final close.
                                        showBanPopup(activity, banInfo, closeListener);
                                    }
                                });
                    }
                },
                activity.getString(R.string.gamebase_auth_ban_popup_close),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Logger.v(TAG, "Ban popup closed.");
                        if (closeListener != null) {
                            // With a null listener the close is only logged.
                            closeListener.onClose();
                        }
                    }
                },
                false /* cancelable */);

    }
}
