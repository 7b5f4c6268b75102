package com.dradario.custoppromos.loader;

import com.dradario.custoppromos.ConfigResponse;

/**
 * Loads the config for the app id, build type and version it is given, and knows the fallbacks:
 * the cached config and the bundled default.
 */
public abstract class ConfigLoader {

    /**
     * Sentinel for "no loader chosen"; it has no config and reports every load as failed.
     */
    public static final ConfigLoader EMPTY = new ConfigLoader() {
        @Override
        public ConfigResponse getCacheOrDefault() {
            return getDefault();
        }

        @Override
        public ConfigResponse getDefault() {
            return ConfigResponse.withError(ConfigResponse.Source.DEFAULT, new IllegalStateException("no loader"));
        }

        @Override
        protected String getUrl() {
            return "";
        }

        @Override
        public void loadConfig(String url, long timeout, ConfigLoaderListener listener) {
            listener.onConfigUpdateFailed();
        }
    };

    private String mAppId;
    private String mBuildType;
    private String mAppVersion;
    private long mTimeout;

    public void updateConfig(ConfigLoaderListener listener) {
        loadConfig(getUrl(), getTimeout(), listener);
    }

    public abstract ConfigResponse getCacheOrDefault();

    public abstract ConfigResponse getDefault();

    protected abstract String getUrl();

    public abstract void loadConfig(String url, long timeout, ConfigLoaderListener listener);

    public void setConfigParams(String appId, String buildType, String appVersion) {
        mAppId = appId;
        mBuildType = buildType;
        mAppVersion = appVersion;
    }

    public void setTimeout(long timeout) {
        mTimeout = timeout;
    }

    public long getTimeout() {
        return mTimeout;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getBuildType() {
        return mBuildType;
    }

    public String getAppVersion() {
        return mAppVersion;
    }
}
