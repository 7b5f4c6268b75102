package com.dradario.custoppromos;

import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One config as received: the raw JSON text, the response headers and where it came from, or the
 * error that stopped it. Stored as is by the Gson cache, so the parsed JSON and the error are
 * transient and the JSON is parsed again after a read from cache.
 */
public class ConfigResponse {
    public enum Source {
        NETWORK, CACHE, DEFAULT
    }

    private String mJson;
    private Map<String, String> mHeaders;
    private Source mSource;
    private transient Throwable mError;
    private transient JSONObject mParsed;

    private ConfigResponse() {
    }

    private static ConfigResponse parse(Source source, Map<String, String> headers, String json) {
        ConfigResponse response = new ConfigResponse();
        response.mSource = source;
        response.mHeaders = headers;
        response.mJson = json;
        try {
            response.mParsed = new JSONObject(json);
        } catch (JSONException e) {
            response.mError = e;
        }
        return response;
    }

    public static ConfigResponse withError(Source source, Throwable error) {
        ConfigResponse response = new ConfigResponse();
        response.mSource = source;
        response.mHeaders = Collections.emptyMap();
        response.mError = error;
        return response;
    }

    /**
     * The bundled config; text that is not a JSON object (also "") gives an error response.
     */
    public static ConfigResponse takeDefault(String json) {
        return parse(Source.DEFAULT, Collections.<String, String>emptyMap(), json);
    }

    public static ConfigResponse fromNetwork(Map<String, String> headers, String body) {
        return parse(Source.NETWORK, headers, body);
    }

    public ConfigResponse copyWithSource(Source source) {
        ConfigResponse copy = new ConfigResponse();
        copy.mSource = source;
        copy.mHeaders = mHeaders;
        copy.mJson = mJson;
        copy.mError = mError;
        copy.mParsed = mParsed;
        return copy;
    }

    public Source getSource() {
        return mSource;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public boolean hasError() {
        return mError != null || mJson == null;
    }

    public Throwable getError() {
        return mError;
    }

    public JSONObject getJSON() {
        if (mParsed == null && mJson != null && mError == null) {
            try {
                mParsed = new JSONObject(mJson);
            } catch (JSONException e) {
                mError = e;
            }
        }
        return mParsed;
    }
}
