/*
 * Opens a URI's stream in the constructor and passes every read and close straight through to it.
 * For HTTP connections the status is fetched first, with redirects followed. A status of 400 or
 * above closes the error stream if there is one, disconnects, and throws with the URI, code and
 * reason.
 */
package com.caldetor.liveches.update;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLConnection;

/**
 * Reads a URI, sending the given User-Agent; an HTTP error status fails at open.
 */
public class DefaultURIInputStream extends URIInputStream {

	private URLConnection connection;
	private InputStream is;

	public DefaultURIInputStream(URI uri, String userAgent) throws IOException {
		connection = uri.toURL().openConnection();
		if (userAgent != null)
			connection.setRequestProperty("User-Agent", userAgent);
		if (connection instanceof HttpURLConnection) {
			HttpURLConnection http = (HttpURLConnection) connection;
			http.setInstanceFollowRedirects(true);
			// Asking for the response code sends the request, so the User-Agent must be set before
			// this line.
			int code = http.getResponseCode();
			if (code >= 400) {
				String message = String.format("%s: HTTP %d %s", uri, code, http.getResponseMessage());
				InputStream err = http.getErrorStream();
				try {
					if (err != null)
						err.close();
				} finally {
					http.disconnect();
				}
				throw new IOException(message);
			}
		}
		is = connection.getInputStream();
	}

	/**
	 * The Content-Length, or -1 when unknown.
	 */
	@Override
	public int length() {
		return connection.getContentLength();
	}

	@Override
	public int read() throws IOException {
		return is.read();
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		return is.read(b, off, len);
	}

	@Override
	public void close() throws IOException {
		is.close();
	}
}
