package unnamed;

import com.fyber.currency.VirtualCurrencyErrorResponse;

import java.util.Calendar;
import java.util.HashMap;

/**
 * A map-like structure that stores callbacks per request ID.
 */
public final class CallbackRegistry {
    /**
     * Keyed by request ID, or by the fallback ID when no request ID is given.
     */
    public HashMap<String, Entry> entries = new HashMap<String, Entry>();

    public static final VirtualCurrencyErrorResponse UNKNOWN_ERROR = new VirtualCurrencyErrorResponse(
            VirtualCurrencyErrorResponse.ErrorType.ERROR_OTHER, "", "Unknown error");

    /**
     * Sets the callback for a particular response.
     *
     * @param callback   the callback to be set.
     * @param id         the ID of the request
     * @param fallbackId the ID used when no request ID is given
     */
    public final void setCallback(final CurrencyRequest.Callback callback, final String id, final String fallbackId) {
        // A null id uses fallbackId, so all requests without an ID share one entry.
        final String realId = id != null ? id : fallbackId;
        Entry entry = entries.get(realId);
        if (entry == null) {
            // New entries start with a null timestamp.
            entry = new Entry();
            entries.put(id != null ? id : fallbackId, entry);
        }
        // On an existing entry only the callback is replaced and the timestamp is kept.
        entry.callback = callback;
    }

    public final class Entry {
        public Calendar timestamp;
        public CurrencyRequest.Callback callback;

        private Entry() {}
    }
}
