/*
 * Runs one HttpRequest and always delivers exactly one result to the listener, if there is one.
 * The result is "error" when there is no network or when the request throws.
 */
package dorvetro;

class RequestRunner implements Runnable {
	final HttpRequest request;
	private ResponseListener callback;

	RequestRunner(HttpRequest request, ResponseListener listener) {
		this.request = request;
		this.callback = listener;
	}

	@Override
	public void run() {
		// Without a network, no connection is attempted; the listener simply gets "error".
		if (!ViewUtils.isNetworkAvailable(request.context)) {
			if (callback != null) {
				callback.onResponse("error");
			}
			return;
		}
		String result = "error";
		try {
			result = request.doRequest(request.url, request.params);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (callback != null) {
				callback.onResponse(result);
			}
		}

	}
}
