/*
 * Both overloads end in the String form: the list of pairs is encoded into one body and then
 * posted like a prebuilt string.
 */
package com.talravan.ksjoke.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Form POSTs to the server. The reply stream is returned unread; the caller parses it.
 */
public class KHttpPost {

	/**
	 * Posts the form text (e.g. "code=1&uid=0&key=1429&value=4") as the body, UTF-8. A failed
	 * connection or an error reply throws IOException.
	 */
	public static InputStream doPost(String url, String params) throws IOException {
		// The caller's string is sent as given, with no encoding, so callers must escape & and =
		// inside values themselves.
		byte[] data = params.getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// setDoOutput together with POST makes getOutputStream open the request body; the
		// connection is made on that call.
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(data);
		out.close();
		// The stream is neither closed nor disconnected here; whoever reads it owns it.
		return conn.getInputStream();
	}

	/**
	 * Posts the pairs as name=value, each URL-encoded in UTF-8 and joined by &.
	 */
	public static InputStream doPost(String url, List<NameValuePair> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair p : params) {
			// The separator goes before every pair but the first, for example a=1&b=2.
			if (sb.length() > 0)
				sb.append('&');
			// URLEncoder turns spaces into + and escapes & and =, so a value cannot break the
			// form.
			sb.append(URLEncoder.encode(p.getName(), "UTF-8"));
			sb.append('=');
			sb.append(URLEncoder.encode(p.getValue(), "UTF-8"));
		}
		return doPost(url, sb.toString());
	}
}
