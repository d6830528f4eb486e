/*
 * HttpClient retry policy that logs each attempt and decides whether a failed request is sent
 * again.
 */
package com.priravan.adssdk.control;

import java.io.IOException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

import com.priravan.common.util.Logger;

class RequestRetryHandler implements HttpRequestRetryHandler {
	@Override
	public boolean retryRequest(IOException exception, int executionCount,
			HttpContext context) {
		Logger.debug("current retry time:"+executionCount+"and exception:"+exception);
		// Stops once five attempts have been made, whatever the exception.
		if (executionCount >= 5) {
			return false;
		}
		// A server that dropped the connection without answering is always retried while under the
		// limit.
		if (exception instanceof NoHttpResponseException) {
			return true;
		}
		HttpRequest request = (HttpRequest) context
				.getAttribute(ExecutionContext.HTTP_REQUEST);
		// Requests without a body, such as GET, are retried; requests that carry an entity, such
		// as POST, are not.
		boolean idempotent = (request instanceof HttpEntityEnclosingRequest);
		if (!idempotent) {
			Logger.debug("current request is HttpEntityEnclosingRequest!");
			return true;
		}

		return false;
	}
}
