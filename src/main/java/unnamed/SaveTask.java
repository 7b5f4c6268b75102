package unnamed;

final class SaveTask implements Runnable {
    final EventStore eventStore;
    final AnalyticsManager.IdHolder idHolder;

    SaveTask(EventStore eventStore, AnalyticsManager.IdHolder idHolder) {
        this.eventStore = eventStore;
        this.idHolder = idHolder;
    }

    @Override
    public final void run() {
        // Serializes the store's state at run time, not at queue time, under the lock that sendTo
        // holds while it changes the store.
        String s;
        synchronized (eventStore) {
            s = new EventSerializer().serialize(eventStore);
        }
        idHolder.setId(s);
    }
}
