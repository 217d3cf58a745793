/*
 * Shows a platform alert dialog with a title, a message and optional positive and negative
 * buttons. Each shorter show overload fills in defaults and passes them to the next, ending at the
 * fullest overload, which builds the dialog inside a Runnable. The three-argument form is
 * cancelable, and the form that takes only a click listener reads its positive button label from a
 * string resource. The Runnable runs at once when the caller is already on the context's main
 * looper; otherwise it is posted there, so the dialog may appear only after show has returned.
 */
package com.pridalio.android.gamebase.base.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pridalio.android.gamebase.base.Utility;

/**
 * @hide
 */
public class SimpleAlertDialog {
	public static final String TAG = SimpleAlertDialog.class.getSimpleName();
	/**
	 * Resource name, not text: it is looked up at run time through Utility.getResourceString, so
	 * the label can differ per app without a code change.
	 */
	private static final String RESOURCE_POSITIVE_BUTTON_NAME = "gamebase_alert_dialog_positive_button";

	public static void show(@NonNull final Context context, @NonNull final String title, @NonNull final String message) {
		// Defaults to a cancelable dialog with no click listener and the resource-supplied
		// positive label.
		show(context, title, message, true);
	}

	public static void show(@NonNull final Context context, @NonNull final String title, @NonNull final String message, final boolean isCancelable) {
		show(context, title, message, null, isCancelable);
	}

	public static void show(@NonNull final Context context, @NonNull final String title, @NonNull final String message,
							@Nullable final DialogInterface.OnClickListener clickListener, final boolean isCancelable) {
		// The lookup goes through the application context, while the dialog itself is still built
		// with the caller's context.
		String positiveButtonName = Utility.getResourceString(context.getApplicationContext()
					, RESOURCE_POSITIVE_BUTTON_NAME);

		// No negative button text, negative listener or cancel listener is passed on from this
		// form.
		show(context, title, message, positiveButtonName, clickListener, null, null, null, isCancelable);
	}

	public static void show(@NonNull final Context context,
							@NonNull final String title,
							@NonNull final String message,
							@Nullable final String positiveButtonText,
							@Nullable final DialogInterface.OnClickListener positiveListener,
							final boolean isCancelable) {
		show(context, title, message, positiveButtonText, positiveListener, null, null, null, isCancelable);
	}

	public static void show(@NonNull final Context context,
							@NonNull final String title,
							@NonNull final String message,
							@Nullable final String positiveButtonText,
							@Nullable final DialogInterface.OnClickListener positiveListener,
							@Nullable final String negativeButtonText,
							@Nullable final DialogInterface.OnClickListener negativeListener,
							final boolean isCancelable) {
		show(context, title, message, positiveButtonText, positiveListener, negativeButtonText, negativeListener, null, isCancelable);
	}

	public static void show(@NonNull final Context context,
							@NonNull final String title,
							@NonNull final String message,
							@Nullable final String positiveButtonText,
							@Nullable final DialogInterface.OnClickListener positiveListener,
							@Nullable final String negativeButtonText,
							@Nullable final DialogInterface.OnClickListener negativeListener,
							@Nullable final DialogInterface.OnCancelListener cancelListener,
							final boolean isCancelable) {
		// All arguments are final, so the Runnable can capture them and use them later on the main
		// thread.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(context)
						.setTitle(title)
						.setMessage(message)
						.setPositiveButton(positiveButtonText, positiveListener)
						.setNegativeButton(negativeButtonText, negativeListener)
						.setOnCancelListener(cancelListener)
						.setCancelable(isCancelable)
						.create()
						.show();
			}
		};

		// Looper.myLooper() is null on a plain worker thread, which also differs from the main
		// looper, so such callers are posted too.
		if(Looper.myLooper() != context.getMainLooper()) {
			Handler mainHandler = new Handler(context.getMainLooper());
			mainHandler.post(runnable);
		} else {
			runnable.run();
		}
	}
}
