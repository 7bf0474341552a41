/*
 * Shows and hides one non-cancelable loading dialog, held in a static field.
 */
package com.gd123.healthtracker.factory;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.gd123.healthtracker.R;

/**
 * The loading dialog (layout dialog_loading); one is shown at a time.
 */
public class DialogFactory {

	private static Dialog dialog;

	public static void showDialog(Context context) {
		// Any dialog still showing is dismissed first, so a second call replaces it rather than
		// stacking a new one on top.
		dismissDialog();
		dialog = new AlertDialog.Builder(context).setView(View.inflate(context, R.layout.dialog_loading, null))
				.setCancelable(false).create();
		dialog.show();
	}

	public static void dismissDialog() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		dialog = null;
	}
}
