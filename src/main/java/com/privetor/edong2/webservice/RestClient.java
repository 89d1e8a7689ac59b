/*
 * Sends GET, POST and PUT requests over HttpURLConnection and returns the response body decoded as
 * UTF-8. Headers from addHeader persist on the instance and go out on every later request,
 * skipping null values. A non-null body is sent as JSON.
 */
package com.privetor.edong2.webservice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A small HTTP client for the backend's JSON calls: it returns the body of the answer.
 */
public class RestClient {

	private static final int TIMEOUT = 15000;

	private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();

	public void addHeader(String name, String value) {
		mHeaders.put(name, value);
	}

	public String doGet(String url) throws IOException {
		return execute("GET", url, null);
	}

	public String doPost(String url, String json) throws IOException {
		return execute("POST", url, json);
	}

	public String doPut(String url, String json) throws IOException {
		return execute("PUT", url, json);
	}

	private String execute(String method, String url, String body) throws IOException {
		// Spaces become %20 first because URI.create rejects them; toASCIIString then
		// percent-encodes non-ASCII characters, while other illegal characters still throw
		// IllegalArgumentException.
		HttpURLConnection conn = (HttpURLConnection) new URL(URI.create(url.replace(" ", "%20")).toASCIIString()).openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestProperty("Accept", "application/json");
		for (Map.Entry<String, String> header : mHeaders.entrySet()) {
			if (header.getValue() != null) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
		}
		try {
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes(StandardCharsets.UTF_8));
				out.close();
			}
			// Statuses of 400 and up read the error stream, so a failing call returns the server's
			// error body instead of throwing; a missing stream returns null.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in == null) {
				return null;
			}
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			for (int n; (n = in.read(chunk)) != -1;) {
				buf.write(chunk, 0, n);
			}
			in.close();
			return new String(buf.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			conn.disconnect();
		}
	}
}
