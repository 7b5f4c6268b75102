/*
 * Shows energy as hearts or, when no heart is filled, as a countdown to the restore time. The
 * panel registers its observer with the progress service while it has a parent and removes it when
 * detached, so only an attached panel receives counts. Each count becomes heart states through the
 * mapper if one is set, otherwise through EnergyBar.buildStates.
 */
package unnamed;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.dradario.tiles.ui.actor.bar.EnergyBar;

public final class EnergyPanel extends EnergyContainer {
    private final PianoTilesGame context;
    public final EnergyObserver observer;

    /**
     * Counts locked and unlocked filled hearts: FILL, LOCKED_FILL, EMPTY gives 2.
     */
    private static int countFilled(EnergyBar.EnergyState[] states) {
        int count = 0;
        for (EnergyBar.EnergyState state : states) {
            if (state == EnergyBar.EnergyState.FILL || state == EnergyBar.EnergyState.LOCKED_FILL) {
                count++;
            }
        }
        return count;
    }

    public EnergyPanel(PianoTilesGame context, EnergyBar bar, EnergyTimerPanel timerPanel) {
        super(bar, timerPanel);
        this.context = context;
        EnergyListener energy = context.services.getProgress();
        observer = new EnergyObserver(energy, bar, timerPanel);
    }

    @Override
    protected final void setParent(Group group) {
        if (group == null) {
            context.services.getProgress().removeStateListener(observer);
        } else {
            context.services.getProgress().setStateListener(observer);
        }
        super.setParent(group);
    }

    public final class EnergyObserver extends Callback2<Integer> {
        public EnergyStatesSource mapper;
        private final EnergyBar bar;
        private final EnergyTimerPanel timerPanel;
        private final EnergyListener energy;

        @Override
        public final void handle(Integer count) {
            EnergyBar.EnergyState[] states;
            if (mapper != null) {
                states = mapper.getEnergyStates(count);
            } else {
                states = EnergyBar.buildStates(count.intValue());
            }
            this.bar.setStates(states);
            if (countFilled(states) <= 0) {
                EnergyPanel.this.showTimer();
                long restoreTime = energy.getTimestamp();
                EnergyTimerPanel panel = this.timerPanel;
                // Stops a running countdown so it restarts from the new restore timestamp.
                if (panel.timer.running) {
                    panel.timer.stop();
                }
                panel.timer.start(restoreTime);
            } else {
                EnergyPanel.this.showBar();
            }
        }

        EnergyObserver(EnergyListener energy, EnergyBar bar, EnergyTimerPanel timerPanel) {
            this.bar = bar;
            this.timerPanel = timerPanel;
            this.energy = energy;
        }

        @Override
        public final boolean canRepeat() {
            return true;
        }
    }
}
