// Stand-in for xUtils 2 (not served by any registry here): one request running on a worker thread
// over java.net.HttpURLConnection; its callbacks run on the main thread.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs on whichever thread calls run(), unlike xUtils 2, whose HttpHandler is an async task that
 * runs itself on its own executor.
 */
public class HttpHandler<T> implements Runnable {

	public enum State {
		WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
	}

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final HttpRequest.HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final RequestCallBack<T> callBack;
	private final int timeout;
	private volatile State state = State.WAITING;
	private volatile HttpURLConnection connection;

	public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack, int timeout) {
		String query = params == null ? "" : params.getQueryString();
		this.url = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
		this.method = method;
		this.params = params;
		this.callBack = callBack;
		this.timeout = timeout;
		callBack.setRequestUrl(this.url);
	}

	public State getState() {
		return state;
	}

	public void cancel() {
		state = State.CANCELLED;
		HttpURLConnection c = connection;
		if (c != null)
			c.disconnect();
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				callBack.onCancelled();
			}
		});
	}

	@Override
	public void run() {
		if (state == State.CANCELLED)
			return;
		state = State.STARTED;
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			connection = c;
			c.setConnectTimeout(timeout);
			c.setReadTimeout(timeout);
			c.setRequestMethod(method.name());
			if (method == HttpRequest.HttpMethod.POST) {
				byte[] body = (params == null ? "" : params.getBodyString()).getBytes("UTF-8");
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = c.getOutputStream();
				out.write(body);
				out.close();
			}
			final int code = c.getResponseCode();
			state = State.LOADING;
			if (code / 100 != 2) {
				fail(new HttpException(code, c.getResponseMessage(), null), c.getResponseMessage());
				return;
			}
			InputStream in = c.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;)
				bytes.write(buffer, 0, n);
			in.close();
			@SuppressWarnings("unchecked")
			final T result = (T) bytes.toString("UTF-8");
			state = State.SUCCESS;
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onSuccess(new ResponseInfo<T>(result, code));
				}
			});
		} catch (IOException e) {
			fail(new HttpException(0, e.getMessage(), e), e.getMessage());
		}
	}

	private void fail(final HttpException error, final String msg) {
		if (state == State.CANCELLED)
			return;
		state = State.FAILURE;
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}

	/** Runs the callback on the main thread unless the request was cancelled meanwhile. */
	private void post(final Runnable r) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (state != State.CANCELLED)
					r.run();
			}
		});
	}
}
