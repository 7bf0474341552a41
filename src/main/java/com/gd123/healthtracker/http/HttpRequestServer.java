/*
 * Sends HTTP requests through one shared xUtils HttpUtils and cancels any request that is still
 * pending after REQUEST_TIMEOUT. init should run once to set the cache expiry, pool size and
 * timeout before requests are sent. request and register both pass through cancleRequestTimeOut,
 * which schedules the cancellation check on the Handler.
 */
package com.gd123.healthtracker.http;

import android.os.Handler;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 基于XUtil的 HTTP请求工具类
 */
public class HttpRequestServer {

	private Handler handler;

	/**
	 * 超时时间
	 */
	public static final int REQUEST_TIMEOUT = 10 * 1000;

	public static final HttpUtils http = new HttpUtils();

	private HttpRequestServer() {
		// new Handler() binds to the Looper of the current thread. Because this runs while the
		// static instance is initialized, the class must first be loaded on a thread that has a
		// Looper.
		handler = new Handler();
	}

	public static HttpRequestServer getInstance() {
		return instance;
	}

	private static final HttpRequestServer instance = new HttpRequestServer();

	/**
	 * The cache expiry of 1 is in milliseconds for xUtils, so cached responses expire almost at
	 * once. Up to 8 requests run concurrently.
	 */
	public void init() {
		// 设置默认缓存过期时间
		http.configDefaultHttpCacheExpiry(1);
		// 加载线程池
		http.configRequestThreadPoolSize(8);
		// 设置连接超时
		http.configTimeout(REQUEST_TIMEOUT);
	}

	public void request(HttpRequest.HttpMethod httpMethod, RequestParams params,
			RequestCallBack<String> requestCallBack, String url) {
		HttpHandler<String> mHttpHandler = http.send(httpMethod, url, params,
				requestCallBack);
		cancleRequestTimeOut(mHttpHandler);
	}

	public void register(HttpRequest.HttpMethod httpMethod, RequestParams params,
			RequestCallBack<String> requestCallBack) {
		HttpHandler<String> mHttpHandler = http.send(httpMethod,
				HttpUrls.URL_REGISTER, params, requestCallBack);
		cancleRequestTimeOut(mHttpHandler);
	}

	// 超时后取消仍未完成的请求
	private void cancleRequestTimeOut(final HttpHandler<String> mHttpHandler) {
		// Ten seconds after sending, a request that is still waiting, started or loading is
		// cancelled. This caps the total time in addition to the connection timeout, and a request
		// that already finished is left untouched.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				HttpHandler.State state = mHttpHandler.getState();
				if (HttpHandler.State.WAITING == state || HttpHandler.State.STARTED == state
						|| HttpHandler.State.LOADING == state) {
					mHttpHandler.cancel();
				}
			}
		}, REQUEST_TIMEOUT);
	}
}
