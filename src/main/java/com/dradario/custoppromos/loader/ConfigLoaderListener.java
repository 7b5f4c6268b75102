/*
 * Callback for ConfigLoader.loadConfig that receives either the updated response or a failure
 * without details.
 */
package com.dradario.custoppromos.loader;

import com.dradario.custoppromos.ConfigResponse;

public interface ConfigLoaderListener {
    void onConfigUpdated(ConfigResponse response);

    void onConfigUpdateFailed();
}
