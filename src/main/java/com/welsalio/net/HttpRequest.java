package com.welsalio.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A plain HTTP GET of one URL, for the Facebook calls. The token and user id arguments are kept
 * for the callers, which pass them empty.
 */
public final class HttpRequest {
	private final String url;
	private String body;

	/**
	 * token and userId are not used.
	 */
	public HttpRequest(String token, String userId, String url) {
		this.url = url;
	}

	/**
	 * A status other than 200 throws an IOException that carries the HttpStatusException.
	 */
	public void execute() throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(this.url).openConnection();
		try {
			int status = connection.getResponseCode();
			// Statuses of 400 and up keep their body in the error stream, which can be null.
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				in.close();
			}
			// The body is kept before a non-200 status throws, so callers can still read it after
			// the exception.
			this.body = out.toString("UTF-8");
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException(new HttpStatusException(status));
			}
		} finally {
			connection.disconnect();
		}
	}

	public String getResponse() {
		return this.body;
	}

	public String getBody() {
		return this.body;
	}
}
