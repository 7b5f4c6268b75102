/*
 * Runs an OkHttp call synchronously on the first positive request and maps the outcome to Rx
 * signals. A 2xx or 304 response is emitted and then completed. Any other code becomes a
 * LoaderError carrying the body text and code, and an exception becomes onError. The inherited
 * AtomicBoolean is the once-only run flag, and cancelling the call is how unsubscribing works.
 */
package com.dradario.custoppromos.loader.fastnetworking.reactive;

import com.dradario.custoppromos.loader.LoaderError;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.exceptions.Exceptions;
import okio.Okio;
import rx.Producer;
import rx.Subscriber;
import rx.Subscription;

public final class LoaderRxAdapter extends AtomicBoolean implements Subscription, Producer {
	private final Call call;
	private final Subscriber<? super Response> subscriber;

	LoaderRxAdapter(Request request, OkHttpClient httpClient, Subscriber<? super Response> subscriber) {
		this.call = httpClient.newCall(request);
		this.subscriber = subscriber;
	}

	private Throwable createError(Response response) {
		String errorMessage;
		try {
			// Reads the whole error body as UTF-8; if that fails, a fixed message is used with the
			// same status code.
			errorMessage = Okio.buffer(response.body().source()).readUtf8();
		} catch (IOException e) {
			errorMessage = "Undefined error";
		}
		return new LoaderError(errorMessage, response.code());
	}

	private void closeResponse(Response response) {
		if (response != null &&
				response.body() != null &&
				response.body().source() != null) {
			try {
				response.body().source().close();
			} catch (Exception e) {
				// empty
			}
		}
	}

	public final void request(long n) {
		if (n < 0) throw new IllegalArgumentException("n < 0: " + n);
		if (n == 0) return;

		// Example: a second request(5) finds the flag already true and returns, so execute runs at
		// most once per adapter.
		if (compareAndSet(false, true)) {
			Response response = null;
			try {
				response = call.execute();
				int code = response.code();
				// Client and server errors are checked first; the final branch catches 1xx codes
				// and 3xx codes other than 304.
				if (code >= 400) {
					if (!subscriber.isUnsubscribed()) {
						subscriber.onError(createError(response));
					}
				} else if (response.isSuccessful() || code == 304) {
					if (!subscriber.isUnsubscribed()) {
						// The body stays open for the subscriber to read; the response is closed
						// here only on the exception path.
						subscriber.onNext(response);
					}
					if (!subscriber.isUnsubscribed()) {
						subscriber.onCompleted();
					}
				} else {
					if (!subscriber.isUnsubscribed()) {
						subscriber.onError(createError(response));
					}
				}
			} catch (Exception e) {
				// The response may still be null if execute itself threw, which closeResponse
				// tolerates.
				closeResponse(response);
				// Fatal errors are rethrown instead of being delivered to onError.
				Exceptions.throwIfFatal(e);
				if (!subscriber.isUnsubscribed()) {
					subscriber.onError(e);
				}
			}
		}
	}

	public final void unsubscribe() {
		call.cancel();
	}

	public final boolean isUnsubscribed() {
		// Subscription state is the call's cancellation, so unsubscribing before the request also
		// stops execution.
		return call.isCanceled();
	}
}
