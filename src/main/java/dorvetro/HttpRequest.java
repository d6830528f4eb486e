/*
 * Performs one HTTP call and hands the body to a ResponseListener. Requests run on a shared pool
 * of 3 threads, or on the caller's thread when sync is set. Method 6 sends the parameters as a URL
 * query. Other values POST them as a form body.
 */
package dorvetro;

import android.content.Context;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpRequest {

	/**
	 * Static, so all requests share these 3 threads; a fourth concurrent request waits in the
	 * queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private boolean runSync = false;
	private int method;
	Bundle params;
	String url;
	Context context;

	public HttpRequest(Context context, Bundle params, String url, int method, boolean sync) {
		super();
		this.params = params;
		this.url = url;
		this.method = method;
		this.runSync = sync;
		this.context = context;
	}

	/**
	 * Joins the entries as key=value pairs with URL-encoded UTF-8 values, so {a:"x y", b:"1"}
	 * gives "?a=x+y&b=1". A key whose value fails to encode is left out, but its "&" is still
	 * added.
	 */
	private String buildQuery(Bundle params, boolean asGetQuery) {
		if (params != null) {
			StringBuilder builder = new StringBuilder();
			String key, value;
			Set<String> keys = params.keySet();
			Iterator<String> iter = keys.iterator();
			while (iter.hasNext()) {
				key = iter.next();
				value = null;
				try {
					value = URLEncoder.encode((String) params.get(key), "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (value != null) {
					builder.append(key).append("=").append(value);
				}
				if (iter.hasNext()) {
					builder.append("&");
				}
			}
			return asGetQuery ? ("?" + builder.toString()) : builder.toString();
		} else {
			return "";
		}

	}

	String doRequest(String url, Bundle params) {
		HttpURLConnection conn = null;
		// Stays "error" on a non-200 status or an IOException, and callers test for that exact
		// string.
		String result = "error";
		try {
			// method 6 sends the parameters as a GET query, anything else posts them
			if (this.method == 6) {
				url += buildQuery(params, true);
				conn = (HttpURLConnection) (new URL(url)).openConnection();
				conn.setRequestProperty("encoding", "UTF-8");
				conn.setRequestMethod("GET");
				conn.setUseCaches(false);
				conn.setReadTimeout(5000);
				conn.setConnectTimeout(5000);
			} else {
				conn = (HttpURLConnection) (new URL(url)).openConnection();
				conn.setRequestProperty("encoding", "UTF-8");
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);
				conn.setReadTimeout(5000);
				conn.setConnectTimeout(5000);
				conn.setDoOutput(true);
				String query = buildQuery(params, false);
				// An empty parameter set sends a POST with no body.
				if (query != null && query.length() > 0) {
					PrintWriter writer = new PrintWriter(conn.getOutputStream());
					writer.print(query);
					writer.flush();
					writer.close();
				}
			}
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream input = conn.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
				StringBuilder builder = new StringBuilder();
				String line;
				// Every line, including the last, gets a separator appended, so the body ends with
				// one; callbacks either trim it or parse JSON, which tolerates it.
				String seperator = System.getProperty("line.separator");
				if (seperator == null) {
					seperator = "\n";
				}
				while ((line = reader.readLine()) != null) {
					builder.append(line).append(seperator);
				}
				result = builder.toString();
				reader.close();
				input.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;

	}

	/**
	 * In sync mode the network call and the listener both run on the caller's thread. Otherwise
	 * both run on a pool thread.
	 */
	public void execute(ResponseListener listener) {
		if (this.runSync) {
			new RequestRunner(this, listener).run();
		} else {
			executor.submit(new RequestRunner(this, listener));
		}

	}
}
