/*
 * Produces Counter objects keyed by strings built from event names. Every accessor builds a key
 * from a fixed prefix or suffix and passes it to create(), which subclasses implement.
 */
package com.dradario.custoppromos;

public abstract class CounterFactory {


    private static final String CLICKS = "clicks";
    private static final String IMPRESSIONS = "impressions";
    private static final String INDEX_COUNTER = "index_counter_";
    private static final String VERSION = "_version";
    private static final String INSTALL_DATE = "install_date_1";

    public Counter getForEvent(PromoEvent event) {
        return create(event.getName());
    }

    /**
     * The default event decides which counter it needs, calling back into this factory.
     */
    public Counter getForEvent(PromoConstants.DefaultEvents event) {
        return event.obtain().getCounter(this);
    }

    public Counter getIndexCounter(String eventName) {
        return create(INDEX_COUNTER + eventName);
    }

    /**
     * Prefixes are joined without a separator, e.g. "share" gives "clicksshare";
     * getVersionCounter("share") gives "share_version".
     */
    public Counter getClicksCounter(String eventName) {
        return create(CLICKS + eventName);
    }

    public Counter getImpressionsCounter(String eventName) {
        return create(IMPRESSIONS + eventName);
    }

    public Counter getVersionCounter(String eventName) {
        return create(eventName + VERSION);
    }

    public Counter getDaysCounter() {
        return create(INSTALL_DATE);
    }


    public abstract Counter create(String key);
}
