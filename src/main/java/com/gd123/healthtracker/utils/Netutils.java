/*
 * Checks for an active network connection and loads a local picture file into a Bitmap.
 */
package com.gd123.healthtracker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Netutils {

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, which counts as not connected.
		return info != null && info.isConnected();
	}

	/** The picture file at path, or null. */
	public static Bitmap getPicture(String path) {
		// decodeFile also returns null when the file is missing or is not a decodable image.
		return path == null ? null : BitmapFactory.decodeFile(path);
	}
}
