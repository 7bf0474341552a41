// Stand-in for xUtils 2's HttpUtils (not served by any registry here): sends requests on a pool
// of worker threads over java.net.HttpURLConnection.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
	private ExecutorService executor = Executors.newFixedThreadPool(3);
	private int timeout = 15 * 1000;
	private long cacheExpiry;

	/**
	 * Stored only and passed to no handler, so no response is cached, unlike xUtils' GET cache.
	 */
	public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
		cacheExpiry = expiry;
		return this;
	}

	public HttpUtils configRequestThreadPoolSize(int size) {
		executor.shutdown();
		executor = Executors.newFixedThreadPool(size);
		return this;
	}

	public HttpUtils configTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack) {
		HttpHandler<T> handler = new HttpHandler<T>(method, url, params, callBack, timeout);
		executor.execute(handler);
		return handler;
	}
}
