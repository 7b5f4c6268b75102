/*
 * Pairs a module's payload with its ConfigResponse and hands error and JSON questions to that
 * response. A payload can therefore be present while hasError() still reports the config's
 * failure.
 */
package com.dradario.custoppromos;

import org.json.JSONObject;

/**
 * A module's output travelling down the pipe together with the config it was made from.
 */
public class ModuleData<T> {
    public final T payload;
    public final ConfigResponse response;

    public ModuleData(T payload, ConfigResponse response) {
        this.payload = payload;
        this.response = response;
    }

    public boolean hasError() {
        return response.hasError();
    }

    public Throwable getError() {
        return response.getError();
    }

    /**
     * Parses lazily through ConfigResponse and is null when the config has an error.
     */
    public JSONObject getJSON() {
        return response.getJSON();
    }

    public ConfigResponse getResponse() {
        return response;
    }

    @Override
    public String toString() {
        return "ModuleData{payload=" + payload + ", source=" + response.getSource() + "}";
    }
}
