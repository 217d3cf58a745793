/*
 * Shows a platform dialog with a title, a checkbox list of items and optional positive and
 * negative buttons. The List overloads turn the strings into a CharSequence array with no items
 * pre-checked, then delegate to the array overload. The array overload builds the dialog in a
 * Runnable. It runs the Runnable directly on the context's main looper thread and posts it there
 * from any other thread. Each tap on an item goes to the multi-choice listener, and the caller
 * keeps track of which items are checked.
 */
package com.pridalio.android.gamebase.base.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

/**
 * @hide
 */
public class SimpleMultiChoiceDialog {
	public static final String TAG = SimpleAlertDialog.class.getSimpleName();

	public static void show(@NonNull final Context context,
							@NonNull final String title,
							@NonNull final List<String> items,
							@Nullable final DialogInterface.OnMultiChoiceClickListener multiChoiceListener,
							@Nullable final String positiveButtonText,
							@Nullable final DialogInterface.OnClickListener positiveListener,
							@Nullable final String negativeButtonText,
							@Nullable final DialogInterface.OnClickListener negativeListener) {
		// Defaults to a cancelable dialog with no cancel listener.
		show(context, title, items, multiChoiceListener, positiveButtonText, positiveListener, negativeButtonText, negativeListener, null, true);
	}


	public static void show(@NonNull final Context context,
							@NonNull final String title,
							@NonNull final List<String> items,
							@Nullable final DialogInterface.OnMultiChoiceClickListener multiChoiceListener,
							@Nullable final String positiveButtonText,
							@Nullable final DialogInterface.OnClickListener positiveListener,
							@Nullable final String negativeButtonText,
							@Nullable final DialogInterface.OnClickListener negativeListener,
							@Nullable final DialogInterface.OnCancelListener cancelListener,
							final boolean isCancelable) {
		// Copies the list in its current order, so item indexes reported to the multi-choice
		// listener match positions in the list.
		CharSequence[] cs = items.toArray(new CharSequence[items.size()]);

		// checkedItems is null here, so every checkbox starts unchecked.
		show(context, title, cs, null, multiChoiceListener, positiveButtonText, positiveListener, negativeButtonText, negativeListener, cancelListener, isCancelable);
	}


	public static void show(@NonNull final Context context,
							@NonNull final String title,
							@NonNull final CharSequence[] items,
							@Nullable final boolean[] checkedItems,
							@Nullable final DialogInterface.OnMultiChoiceClickListener multiChoiceListener,
							@Nullable final String positiveButtonText,
							@Nullable final DialogInterface.OnClickListener positiveListener,
							@Nullable final String negativeButtonText,
							@Nullable final DialogInterface.OnClickListener negativeListener,
							@Nullable final DialogInterface.OnCancelListener cancelListener,
							final boolean isCancelable) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Builder.show() both creates and shows the dialog, so no separate create() call
				// is needed.
				new AlertDialog.Builder(context)
						.setTitle(title)
						.setMultiChoiceItems(items, checkedItems, multiChoiceListener)
						.setPositiveButton(positiveButtonText, positiveListener)
						.setNegativeButton(negativeButtonText, negativeListener)
						.setOnCancelListener(cancelListener)
						.setCancelable(isCancelable)
						.show();
			}
		};

		// A worker thread has a different looper or none, so the dialog is built on the main
		// thread through a Handler post.
		if(Looper.myLooper() != context.getMainLooper()) {
			Handler mainHandler = new Handler(context.getMainLooper());
			mainHandler.post(runnable);
		} else {
			runnable.run();
		}
	}
}
