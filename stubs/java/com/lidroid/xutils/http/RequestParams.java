// Stand-in for xUtils 2 (not served by any registry here): a request's query and body parameters.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private final List<String[]> query = new ArrayList<String[]>();
	private final List<String[]> body = new ArrayList<String[]>();

	public void addQueryStringParameter(String name, String value) {
		query.add(new String[] { name, value });
	}

	/**
	 * Takes strings only, whereas xUtils 2 also takes File values and sends them as multipart.
	 */
	public void addBodyParameter(String name, String value) {
		body.add(new String[] { name, value });
	}

	public String getQueryString() {
		return encode(query);
	}

	public String getBodyString() {
		return encode(body);
	}

	/** name=value pairs joined by '&', form-encoded as UTF-8, in the order added. */
	private static String encode(List<String[]> pairs) {
		StringBuilder sb = new StringBuilder();
		try {
			for (String[] p : pairs) {
				if (sb.length() > 0)
					sb.append('&');
				sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=')
						.append(p[1] == null ? "" : URLEncoder.encode(p[1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
