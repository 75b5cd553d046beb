/*
 * Interceptor on the app's shared OkHttp client that fails the requests it matches: with status 0
 * it throws an IOException as if offline, otherwise it answers with that status and an empty text
 * body and never passes the request on. on adds one and returns it so a test can read calls;
 * endAll removes every Trouble from the end of the list back, so a removal does not shift indexes
 * still to be visited.
 */
package com.quasanix.app.start;

import com.quasanix.network.HttpClient;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/** A broken network or server for one route (or all) of the app's HTTP client: status 0 = no network. */
final class Trouble implements Interceptor {

	final AtomicInteger calls = new AtomicInteger();
	private final String path;
	private final int status;

	private Trouble(String path, int status) {
		this.path = path;
		this.status = status;
	}

	/** path null = every route. */
	static Trouble on(String path, int status) {
		Trouble t = new Trouble(path, status);
		HttpClient.getHttpClient().interceptors().add(t);
		return t;
	}

	static void endAll() {
		for (int i = HttpClient.getHttpClient().interceptors().size() - 1; i >= 0; i--) {
			if (HttpClient.getHttpClient().interceptors().get(i) instanceof Trouble) HttpClient.getHttpClient().interceptors().remove(i);
		}
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		// Only the encoded path is compared, so the query string is ignored; other routes pass on
		// uncounted.
		if (path != null && !request.httpUrl().encodedPath().equals(path)) return chain.proceed(request);
		calls.incrementAndGet();
		if (status == 0) throw new IOException("no network");
		return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(status).message("error")
				.body(ResponseBody.create(MediaType.parse("text/plain"), "")).build();
	}
}
