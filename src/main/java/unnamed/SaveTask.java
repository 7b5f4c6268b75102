package unnamed;

final class SaveTask implements Runnable {
    final EventStore eventStore;
    final Analytics2.IdHolder idHolder;

    SaveTask(EventStore eventStore, Analytics2.IdHolder idHolder) {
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
