package com.evnotor.android.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens one HTTP URL for PillPicsService. The JVM's proxy settings apply as usual.
 */
public class HttpFetcher {
	private final String url;

	public HttpFetcher(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public HttpURLConnection openConnection(boolean followRedirects) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setInstanceFollowRedirects(followRedirects);
		return connection;
	}
}
