package de.lorvara.app;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.Charset;

/**
 * A String request that decodes the body as UTF-8 whatever charset the headers name, and keeps
 * Volley's cache headers so the answer lands in the request queue's cache.
 */
public class Utf8StringRequest extends Request<String> {

	private final Response.Listener<String> listener;

	public Utf8StringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		// Decodes as UTF-8 even when Content-Type names another charset. The cache entry parsed
		// from the headers lets the queue answer repeat requests from its cache.
		return Response.success(new String(response.data, Charset.forName("UTF-8")),
				HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		// Volley delivers on the main thread, so the listener can touch views.
		listener.onResponse(response);
	}
}
