package unnamed;

/**
 * Detaches both callbacks; calls already posted but not yet run then do nothing.
 */
public final class ThreadSafeUnlockerListener$1 implements Runnable {
	final ThreadSafeUnlockerListener owner;

	public ThreadSafeUnlockerListener$1(final ThreadSafeUnlockerListener owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.listener = null;
		owner.errorCallback = null;
	}
}
