// Stand-in for xUtils 2's BitmapUtils (not served by any registry here): shows a local picture
// file or an http picture in an ImageView, else the configured loading or failed image.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final String diskCachePath;
	private int loadingImage;
	private int loadFailedImage;
	private boolean showOriginal = true;
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	private boolean diskCacheEnabled = true;
	private boolean memoryCacheEnabled = true;

	public BitmapUtils(Context context) {
		this(context, context.getCacheDir().getAbsolutePath());
	}

	public BitmapUtils(Context context, String diskCachePath) {
		this.diskCachePath = diskCachePath;
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
		return this;
	}

	public BitmapUtils configDefaultShowOriginal(boolean showOriginal) {
		this.showOriginal = showOriginal;
		return this;
	}

	public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
		bitmapConfig = config;
		return this;
	}

	public BitmapUtils configDiskCacheEnabled(boolean enabled) {
		diskCacheEnabled = enabled;
		return this;
	}

	public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
		memoryCacheEnabled = enabled;
		return this;
	}

	/**
	 * Unlike xUtils, nothing here caches or honours the bitmap config: each http display downloads
	 * again on a new thread, and an earlier load for the same view is not cancelled, so it may
	 * land after a later one.
	 */
	public void display(final ImageView view, final String uri) {
		if (uri != null && (uri.startsWith("http://") || uri.startsWith("https://"))) {
			if (loadingImage != 0)
				view.setImageResource(loadingImage);
			new Thread(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = null;
					try {
						InputStream in = new URL(uri).openStream();
						bitmap = BitmapFactory.decodeStream(in);
						in.close();
					} catch (IOException e) {
						bitmap = null;
					}
					final Bitmap shown = bitmap;
					main.post(new Runnable() {
						@Override
						public void run() {
							show(view, shown);
						}
					});
				}
			}).start();
		} else {
			show(view, uri != null && new File(uri).isFile() ? BitmapFactory.decodeFile(uri) : null);
		}
	}

	private void show(ImageView view, Bitmap bitmap) {
		if (bitmap != null)
			view.setImageBitmap(bitmap);
		else if (loadFailedImage != 0)
			view.setImageResource(loadFailedImage);
	}
}
