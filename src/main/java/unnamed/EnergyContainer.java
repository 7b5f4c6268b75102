package unnamed;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.dradario.tiles.ui.actor.bar.EnergyBar;

/**
 * Holds the hearts bar and the restore countdown in one place and shows one of them at a time.
 */
public abstract class EnergyContainer extends Group {
    private final EnergyBar bar;
    private final EnergyTimerPanel timerPanel;

    public EnergyContainer(EnergyBar bar, EnergyTimerPanel timerPanel) {
        this.bar = bar;
        this.timerPanel = timerPanel;
        setSize(Math.max(bar.getWidth(), timerPanel.getWidth()), Math.max(bar.getHeight(), timerPanel.getHeight()));
        bar.setPosition((getWidth() - bar.getWidth()) / 2f, (getHeight() - bar.getHeight()) / 2f);
        timerPanel.setPosition((getWidth() - timerPanel.getWidth()) / 2f, (getHeight() - timerPanel.getHeight()) / 2f);
        showBar();
    }

    public void showBar() {
        timerPanel.remove();
        addActor(bar);
    }

    public void showTimer() {
        bar.remove();
        addActor(timerPanel);
    }
}
