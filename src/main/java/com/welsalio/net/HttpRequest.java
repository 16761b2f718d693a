package com.welsalio.net;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * A plain HTTP GET of one URL, for the Facebook calls. The token and user id arguments are kept
 * for the callers, which pass them empty.
 */
public final class HttpRequest {
	private final String url;
	private String body;

	public HttpRequest(String token, String userId, String url) {
		this.url = url;
	}

	/**
	 * A status other than 200 throws an IOException that carries the HttpStatusException.
	 */
	public void execute() throws IOException {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(new HttpGet(this.url));
			int status = response.getStatusLine().getStatusCode();
			this.body = EntityUtils.toString(response.getEntity(), "UTF-8");
			if (status != HttpStatus.SC_OK) {
				throw new IOException(new HttpStatusException(status));
			}
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	public String getResponse() {
		return this.body;
	}

	public String getBody() {
		return this.body;
	}
}
