/*
 * Builds the Toast inside a Runnable and runs it at once on the main thread, or posts it through a
 * Handler on the activity's main looper from any other thread.
 */
package com.pridalio.android.gamebase.base.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class SimpleToast {

    /**
     * Shows the message with a Toast duration (0 short, 1 long), on the main thread.
     */
    public static void showToast(final Activity activity, final String message, final int duration) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, duration).show();
            }
        };

        // Comparing loopers tells the main thread apart; a background thread without a looper gets
        // null from myLooper, which also differs and so posts.
        if(Looper.myLooper() != activity.getMainLooper()) {
            new Handler(activity.getMainLooper()).post(runnable);
        } else {
            runnable.run();
        }
    }
}
