/*
 * Keeps one ETag per language in a private SharedPreferences file, under keys of the form
 * ETAG_KEY/<language>, for example ETAG_KEY/en.
 */
package com.dradario.custoppromos.loader.localization;

import android.content.Context;
import android.content.SharedPreferences;

public class EtagStore {
	private static final String ETAG_KEY = "ETAG_KEY";
	private static final String SHARED_PREFS_NAME = "Etag Preferences";

	private Context mContext;

	public EtagStore(Context context) {
		mContext = context;
	}

	private static String getKey(String language) {
		return ETAG_KEY + "/" + language;
	}

	private SharedPreferences getPrefs() {
		return mContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	}

	public boolean hasEtagFor(String language) {
		String key = getKey(language);
		// An absent key reads as null, so this is false until saveEtag has stored a non-null
		// value.
		Object lastETag = getPrefs().getString(key, null);
		return lastETag != null;
	}

	public String getEtagFor(String language) {
		String key = getKey(language);
		return getPrefs().getString(key, null);
	}

	public void saveEtag(String etag, String language) {
		String key = getKey(language);
		// apply updates the in-memory preferences at once and writes to disk asynchronously, so a
		// following getEtagFor already sees the new value.
		getPrefs().edit().putString(key, etag).apply();
	}
}
