/*
 * Wraps one OkHttp request as an RxJava Observable that emits its Response, with each subscription
 * running its own call through LoaderRxAdapter.
 */
package com.dradario.custoppromos.loader.fastnetworking.reactive;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;

public class LoaderOnSubscribe implements Observable.OnSubscribe<Response> {
	private Request mRequest;
	private OkHttpClient mClient;

	public static Observable<Response> createObservable(Request request, OkHttpClient client) {
		return Observable.create(new LoaderOnSubscribe(request, client));
	}

	LoaderOnSubscribe(Request request, OkHttpClient client) {
		mRequest = request;
		mClient = client;
	}

	@Override
	public void call(Subscriber<? super Response> subscriber) {
		// The adapter acts as producer, so the call runs on the first downstream request, and as
		// subscription, so unsubscribing cancels the call.
		final LoaderRxAdapter subscription = new LoaderRxAdapter(mRequest, mClient, subscriber);
		subscriber.setProducer(subscription);
		subscriber.add(subscription);
	}
}
