/*
 * Shows a toast and cancels it after the given number of milliseconds.
 */
package com.gd123.healthtracker.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * A toast shown for the given milliseconds.
 */
public class CustomToast {

	public static void showToast(Context context, String message, int duration) {
		// Because the toast starts as LENGTH_SHORT, the cancel can only cut it short; a duration
		// beyond the short length adds nothing.
		final Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.show();
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				toast.cancel();
			}
		}, duration);
	}
}
