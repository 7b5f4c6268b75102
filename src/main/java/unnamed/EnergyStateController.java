/*
 * Computes energy bar states from energy points, stores them in a shared EnergyHolder and hands
 * them to one listener. getEnergyStates runs the subclass's computeStates, saves the result in the
 * holder, notifies and returns that same array. Delivery is immediate on the thread that built the
 * controller; from any other thread it is posted to the libGDX application thread. Subclasses
 * supply reset, commit and the state computation.
 */
package unnamed;

import com.badlogic.gdx.Gdx;
import com.dradario.tiles.ui.actor.bar.EnergyBar;

public abstract class EnergyStateController implements EnergyStatesSource {

    public Callback2<EnergyBar.EnergyState[]> stateListener;
    private final long ownerThreadId = Thread.currentThread().getId();
    private EnergyHolder holder;

    public EnergyStateController(EnergyHolder holder) {
        this.holder = holder;
    }

    protected final void notifyStates(final EnergyBar.EnergyState[] states) {
        if (Thread.currentThread().getId() == ownerThreadId) {
            dispatchStates(states);
        } else {
            // Posting defers the call, so the listener gets the same array reference later, and
            // the array may have been changed again by then.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    dispatchStates(states);
                }
            });
        }
    }

    public void dispatchStates(EnergyBar.EnergyState[] states) {
        if (stateListener != null) {
            stateListener.handle(states);
        }
    }

    /**
     * Counts only FILL entries, so {FILL, LOCKED_FILL, EMPTY} gives 1.
     */
    public static int countFilled(EnergyBar.EnergyState[] states) {
        int filled = 0;
        for (int i = 0; i < states.length; i++) {
            if (states[i] == EnergyBar.EnergyState.FILL)
                filled++;
        }
        return filled;
    }

    /**
     * Computes the energy states for the given points and notifies the state listener.
     *
     * @param energyPoints user energy points
     * @return energy states for the given points
     */
    @Override
    public final EnergyBar.EnergyState[] getEnergyStates(Integer energyPoints) {
        holder.states = computeStates(energyPoints);
        notifyStates(holder.states);
        return holder.states;
    }

    public abstract void onReset();

    public void setLockedCount(int count) {
        holder.maxCount = count;
    }

    protected abstract EnergyBar.EnergyState[] computeStates(Integer energyPoints);

    public abstract void onCommit();

    public EnergyStateController.EnergyHolder getHolder() {
        return holder;
    }

    public void setHolder(EnergyHolder holder) {
        this.holder = holder;
    }

    public static class EnergyHolder {
        public EnergyBar.EnergyState[] states;
        /**
         * Number of leading cells treated as unlocked; it is 3 until setLockedCount changes it.
         */
        int maxCount = 3;

        EnergyHolder(int energyPoints) {
            states = EnergyBar.buildStates(energyPoints);
        }
    }
}
