package unnamed;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * The home and pause buttons side by side, the right actor of the game screen's top bar.
 */
public final class BarButtons extends Group {
    public final BarButton home;
    public final BarButton pause;

    public BarButtons(BarButton home, BarButton pause) {
        this.home = home;
        this.pause = pause;
        pause.setX(home.getWidth());
        addActor(home);
        addActor(pause);
        setSize(pause.getRight(), Math.max(home.getHeight(), pause.getHeight()));
    }

    /**
     * The first level's top bar takes no clicks.
     */
    public void disable() {
        setTouchable(Touchable.disabled);
    }
}
