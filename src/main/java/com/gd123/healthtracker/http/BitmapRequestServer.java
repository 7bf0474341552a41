/*
 * Holds one app-wide xUtils BitmapUtils for image loading. The singleton is created eagerly. init
 * builds and configures the BitmapUtils, and getBitmapUtils returns it, or null until init has
 * run. Calling init again replaces the previous instance.
 */
package com.gd123.healthtracker.http;

import android.content.Context;
import android.graphics.Bitmap;

import com.gd123.healthtracker.R;
import com.lidroid.xutils.BitmapUtils;

/**
 * 网络请求图片类
 */
public class BitmapRequestServer {

	private BitmapUtils bitmapUtils;

	private BitmapRequestServer() {

	}

	public static BitmapRequestServer getInstance() {
		return instance;
	}

	private static final BitmapRequestServer instance = new BitmapRequestServer();

	public void init(Context context) {

		// 使用应用的缓存目录
		String cacheDirStr = context.getCacheDir().getAbsolutePath();
		// Disk-cached images go under the app's cache directory. The settings below decode bitmaps
		// as RGB_565, two bytes per pixel with no alpha, and show the same placeholder while
		// loading and on failure.
		bitmapUtils = new BitmapUtils(context, cacheDirStr);

		// 配置加载中图片
		bitmapUtils.configDefaultLoadingImage(R.drawable.request_defultbg);

		// 配置加载失败图片
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.request_defultbg);

		// 配置不显示原图
		bitmapUtils.configDefaultShowOriginal(false);

		// 配置显示图片的颜色
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

		// 配置是否使用磁盘缓存
		bitmapUtils.configDiskCacheEnabled(true);

		// 配置是否使用内存缓存
		bitmapUtils.configMemoryCacheEnabled(true);
	}

	public BitmapUtils getBitmapUtils() {
		return bitmapUtils;
	}

}
