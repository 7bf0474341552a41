/*
 * Every path lives in one directory: the app's external files directory, or internal storage when
 * that is unavailable. The directory is created on each call.
 */
package com.gd123.healthtracker.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's picture files: the avatar, the camera's temporary photo and the workouts' map pictures.
 */
public class FileUtil {

	private static File dir() {
		File dir = UIUtils.getContext().getExternalFilesDir(null);
		// getExternalFilesDir returns null when external storage isn't available.
		if (dir == null)
			dir = UIUtils.getContext().getFilesDir();
		dir.mkdirs();
		return dir;
	}

	public static File getHeadPicFile() {
		return new File(dir(), "head.jpg");
	}

	public static File getTempFile() {
		return new File(dir(), "temp.jpg");
	}

	/** A new file for a workout's map picture. */
	public static String getMapPicturePath() {
		// Named by the current millisecond, so two calls within the same millisecond get the same
		// path.
		return new File(dir(), "map_" + System.currentTimeMillis() + ".png").getAbsolutePath();
	}

	public static boolean isFileExist(String path) {
		return path != null && new File(path).isFile();
	}

	public static boolean saveFile(Bitmap bitmap, String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return true;
		} catch (IOException e) {
			// False when the file can't be opened or closed.
			return false;
		}
	}

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}
}
