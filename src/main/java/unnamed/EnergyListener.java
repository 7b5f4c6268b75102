/*
 * Receives energy events (spent, full, changed) and manages registration of integer state
 * listeners.
 */
package unnamed;

public interface EnergyListener {

	void setStateListener(final Callback2<Integer> listener);

	void removeStateListener(final Callback2<Integer> listener);

	void onEnergySpent(int amount);

	void onEnergyFull();

	long getTimestamp();

	void onEnergyChanged(int points);
}
