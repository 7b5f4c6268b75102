/*
 * Binds a falling bonus actor to its listener, so that running it reports that actor as landed.
 */
package unnamed;

import unnamed.FallingBonusActor.FallingBonusListener;

public final class LandingRunnable implements Runnable {

	final FallingBonusListener listener;
	final FallingBonusActor actor;

	public LandingRunnable(FallingBonusListener listener, FallingBonusActor actor) {
		this.listener = listener;
		this.actor = actor;
	}

	@Override
	public void run() {
		listener.onLanded(actor);
	}
}
