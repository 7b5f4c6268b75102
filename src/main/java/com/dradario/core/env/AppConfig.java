/*
 * Holds fixed application settings: which app store links target, logging, caching, test mode and
 * a numeric level. The nested Builder collects values in mutable fields, and build() copies them
 * into the immutable AppConfig through the private constructor. The public no-argument constructor
 * bypasses the Builder and uses its own defaults.
 */
package com.dradario.core.env;

public final class AppConfig {

    /**
     * Each store carries the URL prefix of its own store link; UNDEFINED carries an empty prefix.
     */
    public enum Market {

        UNDEFINED(""),
        GOOGLE_PLAY("market://details?id="),
        AMAZON("amzn://apps/android?p=");

        private final String urlPrefix;

        Market(String urlPrefix) {
            this.urlPrefix = urlPrefix;
        }

        public final String getUrlPrefix() {
            return urlPrefix;
        }

    }

    private final String appPrefix;
    private final Market market;
    private final boolean logEnabled;
    public final boolean cacheEnabled;
    private final boolean testMode;
    public final int level;

    /**
     * Its defaults differ from the Builder's: GOOGLE_PLAY instead of UNDEFINED, and level 1
     * instead of 0.
     */
    @Deprecated
    public AppConfig() {
        appPrefix = "";
        market = Market.GOOGLE_PLAY;
        logEnabled = false;
        cacheEnabled = true;
        testMode = false;
        level = 1;
    }

    private AppConfig(Builder builder) {
        if (builder == null) throw new IllegalArgumentException("Builder can not be null");
        appPrefix = builder.appPrefix;
        market = builder.market;
        logEnabled = builder.logEnabled;
        cacheEnabled = builder.cacheEnabled;
        testMode = builder.testMode;
        level = builder.level;
    }

    public final Market getMarket() {
        return market;
    }

    /**
     * Only the market and the logging flag appear in the text, with no separator, e.g.
     * "GOOGLE_PLAYfalse".
     */
    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(market.toString());
        builder.append(logEnabled);
        return builder.toString();
    }

    public static final class Builder {

        String appPrefix;
        public Market market;
        public boolean logEnabled;
        public boolean cacheEnabled;
        public boolean testMode;
        int level;

        /**
         * A fresh Builder yields UNDEFINED market, caching on, and logging and test mode off.
         */
        public Builder() {
            this.appPrefix = "";
            this.logEnabled = false;
            this.testMode = false;
            this.level = 0;
            this.market = Market.UNDEFINED;
            this.cacheEnabled = true;
        }

        public final AppConfig build() {
            return new AppConfig(this);
        }

    }

}
