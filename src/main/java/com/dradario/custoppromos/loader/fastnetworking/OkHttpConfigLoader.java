/*
 * Fetches a JSON config over HTTP with OkHttp and falls back to a cached or bundled asset config
 * whenever the fetch gives no usable result. loadConfig takes the stored ETag for the device
 * language from EtagStore and sends it as If-None-Match. It then runs the request through
 * LoaderOnSubscribe on the io scheduler. A 200 body is parsed into a ConfigResponse; a 304, any
 * other passed-through code, or a read failure yields getCacheOrDefault. Results reach the
 * ConfigLoaderListener on the main thread via processResponse or useCachedResponse. ETags and
 * cache keys both depend on the device language, so a 304 is answered from that language's cached
 * config.
 */
package com.dradario.custoppromos.loader.fastnetworking;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dradario.custoppromos.ConfigManager;
import com.dradario.custoppromos.ConfigResponse;
import com.dradario.custoppromos.loader.ConfigLoader;
import com.dradario.custoppromos.loader.ConfigLoaderListener;
import com.dradario.custoppromos.loader.LoadersUtils;
import com.dradario.custoppromos.loader.fastnetworking.reactive.LoaderOnSubscribe;
import com.dradario.custoppromos.loader.localization.EtagStore;
import com.dradario.custoppromos.logger.Logger;
import com.dradario.custoppromos.promos.cache.Cache;
import com.dradario.custoppromos.utils.OkHttpHeadersUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.Observer;
import rx.schedulers.Schedulers;

public class OkHttpConfigLoader extends ConfigLoader {

	/**
	 * Response header whose value is stored per language and later sent back as If-None-Match.
	 */
	private static final String ETAG_KEY = "Etag";
	private static final String USER_AGENT = "User-Agent";
	private static final String IF_NONE_MATCH_KEY = "If-None-Match";

	private static final String TAG = "OkHttpConfigLoader";

	private static final String DEV_DIRECTORY = "dev/";
	private static final String DATA_DIR = "data/";

	private static final String EMPTY_STRING = "";
	private static final String ANDROID_POSTFIX = "android";
	/**
	 * Base address, replaced by the CONFIG_URL_PROPERTY system property when that is set; getUrl
	 * appends the rest of the path and query to it.
	 */
	private static final String CONFIG_URL = "https://config.dradario.xyz/v2/";
	/**
	 * System property that replaces CONFIG_URL, e.g. to point the loader at a test server.
	 */
	public static final String CONFIG_URL_PROPERTY = "tiles.config.url";

	/**
	 * Name of the asset under data/ used as the default config, and the prefix of the cache key.
	 */
	private String mConfigFile;
	private Context mContext;
	private Cache mCache;
	private Logger mLogger;
	private Handler mHandler;
	/**
	 * Per-language ETag store, updated from responses in loadConfig and read before each request.
	 */
	private EtagStore mEtags;

	/**
	 * Binds the handler to the looper of the calling thread after LoadersUtils.ensureMainLooper,
	 * so the four-argument constructor takes the caller's looper.
	 */
	private static Handler getHandler() {
		LoadersUtils.ensureMainLooper();
		return new Handler(Looper.myLooper());
	}

	public OkHttpConfigLoader(Context context, String configFile, Handler handler, Cache cache, Logger logger) {
		mHandler = handler;
		mContext = context;
		mCache = cache;
		mLogger = logger;
		mConfigFile = configFile;
		mEtags = new EtagStore(mContext);
	}

	public OkHttpConfigLoader(Context context, String configFile, Cache cache, Logger logger) {
		this(context, configFile, getHandler(), cache, logger);
	}

	@Override
	protected String getUrl() {
		// Example: with no property set, debug on, app id app, build type release and language en,
		// the result is the base plus dev/app_release?lang=en.
		StringBuilder urlBuilder = new StringBuilder(System.getProperty(CONFIG_URL_PROPERTY, CONFIG_URL));
		if (ConfigManager.isDebug()) {
			urlBuilder.append(DEV_DIRECTORY);
		}
		urlBuilder.append(getAppId()).append("_").append(getBuildType())
				.append("?lang=").append(getLanguage());
		return urlBuilder.toString();
	}

	private String getLanguage() {
		return mContext.getResources().getConfiguration().locale.getLanguage();
	}

	/**
	 * The cache key of a config: its file and the device language, as the ETags are kept per
	 * language. ConfigManager writes the cache under it and getCacheOrDefault reads it.
	 */
	public static String cacheKey(Context context, String configFile) {
		// Example: file promos.json on a device in German gives promos.json_de.
		return configFile + "_" + context.getResources().getConfiguration().locale.getLanguage();
	}

	/**
	 * A new client is built on each loadConfig call, so the timeout, in seconds, applies to
	 * connecting, reading and writing of that one request.
	 */
	private static OkHttpClient getHttpClient(final String userAgent, long timeout) {
		return new OkHttpClient()
				.newBuilder()
				.connectTimeout(timeout, TimeUnit.SECONDS)
				.readTimeout(timeout, TimeUnit.SECONDS)
				.writeTimeout(timeout, TimeUnit.SECONDS)
				.addInterceptor(new Interceptor() {
					@Override
					public Response intercept(Chain chain) throws IOException {
						Request original = chain.request();
						// Removing before adding leaves exactly one User-Agent value even if the
						// request already carried one.
						Request.Builder requestBuilder = original.newBuilder()
								.removeHeader(USER_AGENT)
								.addHeader(USER_AGENT, userAgent);
						return chain.proceed(requestBuilder.build());
					}
				})
				.build();
	}

	@Override
	public ConfigResponse getDefault() {
		ConfigResponse result;
		try {
			// Reads the bundled copy from assets/data/<config file>.
			InputStream inputStream = mContext.getAssets().open(DATA_DIR + mConfigFile);
			String responseJSON = LoadersUtils.getString(inputStream);
			result = ConfigResponse.takeDefault(responseJSON);
		} catch (IOException e) {
			// A missing or unreadable asset still yields a ConfigResponse, built from an empty
			// string.
			result = ConfigResponse.takeDefault(EMPTY_STRING);
		}
		return result;
	}

	@Override
	public void loadConfig(String url, long timeout, ConfigLoaderListener listener) {
		// With no listener there is nobody to deliver a result to, so no request is made.
		if (listener == null) {
			return;
		}

		// Offline, the listener is answered synchronously on the calling thread, without any
		// request.
		if (!LoadersUtils.isNetworkAvailable(mContext)) {
			listener.onConfigUpdated(getCacheOrDefault());
			return;
		}

		Request.Builder requestBuilder = new Request.Builder().url(url).get();
		log("Making request to " + url);

		// Without a stored ETag for this language the GET is unconditional and the server has to
		// send a full body.
		if (mEtags.hasEtagFor(getLanguage())) {
			String lastETag = mEtags.getEtagFor(getLanguage());
			mLogger.d(TAG, "added ETag to request : " + lastETag);
			requestBuilder.addHeader(IF_NONE_MATCH_KEY, lastETag);
		}
		OkHttpClient httpClient = getHttpClient(getUserAgent(), timeout);
		// The request and the body parsing run on the io scheduler, and the subscriber below runs
		// on the main thread.
		LoaderOnSubscribe.createObservable(requestBuilder.build(), httpClient)
				.onBackpressureBuffer()
				.subscribeOn(Schedulers.io())
				.doOnNext(new Action1<Response>() {
					@Override
					public void call(final Response response) {
						mLogger.d(TAG, "responseCode : " + response.code());
						Headers headers = response.headers();
						// Codes 400 and above and other non-2xx codes except 304 arrive as
						// onError, so this handles 304 and non-200 2xx codes; a 200's ETag is
						// saved in map instead.
						if (headers != null && response.code() != HttpURLConnection.HTTP_OK) {
							Map<String, String> headersMap = OkHttpHeadersUtils.transformToMap(headers);
							if (headersMap.containsKey(ETAG_KEY)) {
								final String lastETag = headersMap.get(ETAG_KEY);
								processETag(lastETag);
							}
						}
					}
				})
				.map(new Func1<Response, ConfigResponse>() {
					@Override
					public ConfigResponse call(Response response) {
						ConfigResponse configResponse;
						// Example: a 304 has no new body, so the cached config for this language
						// is returned; only a 200 is parsed.
						if (response.code() == HttpURLConnection.HTTP_OK) {
							Map<String, String> headers = OkHttpHeadersUtils.transformToMap(response.headers());
							ResponseBody responseBody = response.body();
							try {
								configResponse = ConfigResponse.fromNetwork(headers, responseBody.string());
								// The ETag is stored only after the body parsed without error, so
								// a broken body never becomes the version the server answers 304
								// for.
								if (!configResponse.hasError() && headers.containsKey(ETAG_KEY)) {
									processETag(headers.get(ETAG_KEY));
								}
							} catch (IOException e) {
								// A body that cannot be read falls back like a non-200 response.
								configResponse = getCacheOrDefault();
							}
						} else {
							configResponse = getCacheOrDefault();
						}
						return configResponse;
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<ConfigResponse>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						// Reached for LoaderError from codes of 400 and above, for network
						// exceptions, and for exceptions thrown in doOnNext or map.
						if (e != null) {
							log("onError " + e.getMessage());
						} else {
							log("onError with undefined error");
						}
						useCachedResponse(listener);
					}

					@Override
					public void onNext(ConfigResponse configResponse) {
						processResponse(listener, configResponse);
					}
				});
	}

	private String getUserAgent() {
		// Example: agent Dalvik/2.1.0, app id app and version 3.4 give Dalvik/2.1.0/app/3.4.
		return new StringBuilder(System.getProperty("http.agent")).append("/")
				.append(getAppId()).append("/")
				.append(getAppVersion()).toString();
	}

	private void processETag(String lastETags) {
		mLogger.d(TAG, "handling ETag : " + lastETags);
		// Overwrites the previous ETag of the current language; other languages keep theirs.
		mEtags.saveEtag(lastETags, getLanguage());
	}

	void useCachedResponse(ConfigLoaderListener listener) {
		ConfigResponse cached = getCacheOrDefault();
		// Failure is reported only when even the cache-or-default result carries an error.
		if (cached.hasError()) {
			listener.onConfigUpdateFailed();
		} else {
			listener.onConfigUpdated(cached);
		}
	}

	void processResponse(ConfigLoaderListener listener, ConfigResponse configResponse) {
		// An error response from the network is replaced by the cached or default config, never
		// passed on.
		if (configResponse.hasError()) {
			useCachedResponse(listener);
		} else {
			log("Config received: " + configResponse.getJSON().toString());
			listener.onConfigUpdated(configResponse);
		}
	}

	@Override
	public ConfigResponse getCacheOrDefault() {
		ConfigResponse cache = null;
		// The config of the current language, whose ETag a 304 answers.
		String key = cacheKey(mContext, mConfigFile);
		if (mCache.hasCache(key)) {
			log("receive expectedValue cache");
			cache = mCache.get(key, ConfigResponse.class);
			// A cached entry holding an error counts as absent, so the bundled default is used
			// instead.
			if (cache != null && cache.hasError()) {
				cache = null;
			}
		}

		if (cache == null) {
			log("use default config");
			cache = getDefault();
		}
		return cache;
	}

	private void log(String msg) {
		// The logger is optional; without one, messages are dropped.
		if (mLogger != null) {
			mLogger.d("PromoConfigLoader", msg);
		}
	}
}
