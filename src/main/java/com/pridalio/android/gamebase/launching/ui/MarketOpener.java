/*
 * Starts a view intent on the store URL for a result and keeps the listener and request code. The
 * activity that started it must pass its onActivityResult calls through here. The listener is
 * called once, on the first result with a matching code, and then dropped.
 */
package com.pridalio.android.gamebase.launching.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pridalio.android.gamebase.base.log.Logger;

/**
 * Opens the store page of the app and tells the listener once, when that screen gives its result
 * back with the same request code.
 */
final class MarketOpener {

    private static final String TAG = MarketOpener.class.getSimpleName();

    private int mRequestCode;
    private OnCloseListener mCloseListener;

    public void openMarket(@NonNull Activity activity, @NonNull String marketUrl,
                           @Nullable OnCloseListener listener, int requestCode) {
        Logger.d(TAG, "openMarket(" + marketUrl + ")");

        // A second openMarket before the first result replaces the earlier listener and code, so
        // the earlier listener is never called.
        mCloseListener = listener;
        mRequestCode = requestCode;

        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)), requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == mRequestCode && mCloseListener != null) {
            // The field is cleared before onClose runs, so a later result with the same code does
            // not call the listener again, nor does one that arrives while it runs.
            OnCloseListener listener = mCloseListener;
            mCloseListener = null;
            listener.onClose();
        }
    }

    public interface OnCloseListener {
        void onClose();
    }
}
