/*
 * Checked exception carrying the non-200 status code that PlaceSearch.fetchJson rejects.
 */
package com.welsalio.net;

public final class HttpStatusException extends Exception {
	int statusCode;
	public HttpStatusException(int status){
		statusCode = status;
	}
}
