/*
 * Callback for HttpRequest; it receives the response body, or the literal "error" on failure.
 */
package dorvetro;

public interface ResponseListener {
	void onResponse(String result);
}
