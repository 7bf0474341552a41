package com.gd123.healthtracker.utils;

import android.content.Context;

public class Tools {

	/** True when the device's language is English. */
	public static boolean isEn(Context context) {
		// Only the language is compared, so every English region counts as English.
		return "en".equals(context.getResources().getConfiguration().locale.getLanguage());
	}
}
