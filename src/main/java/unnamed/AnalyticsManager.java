/*
 * Keeps one process-wide EventStore, loaded from the serialized string held by an IdHolder and
 * written back after changes. Every change notification queues a SaveTask on a single-thread
 * executor, so saves run one at a time in submission order. A shutdown hook waits for the queued
 * saves before the process exits.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class AnalyticsManager {
    public interface IdHolder {
        public String getId();

        public void setId(String id);
    }

    static AnalyticsManager instance;
    public EventStore store;
    public EventTracker tracker;

    /**
     * Lazy singleton with no synchronization; after the first call both arguments are ignored. A
     * null tracker is reported, but construction still goes ahead.
     */
    public static AnalyticsManager getInstance(EventTracker tracker, final IdHolder idHolder) {
        if (tracker == null) {
            UnexpectedBehaviourHandler.getInstance().reportIllegalState("Analytics library isn't initiated");
        }

        if (instance == null) {
            instance = new AnalyticsManager(tracker, idHolder);
        }
        return instance;
    }

    private AnalyticsManager(EventTracker tracker, final IdHolder idHolder) {
        this.tracker = tracker;
        String id = idHolder.getId();
        // A null id means nothing has been saved yet, so an empty store is used.
        store = id != null ? new EventSerializer().deserialize(id, EventStore.class) : new EventStore();
        final ExecutorService executor = Executors.newSingleThreadExecutor();

        // Saves are queued rather than run inline, so the thread that changes the store does not
        // wait for serialization.
        store.listeners.add(new EventStore.ChangeListener() {
            @Override
            public final void onChanged(EventStore eventStore) {
                executor.submit(new SaveTask(eventStore, idHolder));
            }
        });
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public final void run() {
                // shutdown lets queued saves still run, and the hook waits for them to finish.
                executor.shutdown();
                try {
                    executor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
    }
}
