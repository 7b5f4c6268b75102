/*
 * Fills itself with four looping pulse animations: a ±20 degree rock and a height squeeze, each
 * 1.6 s per cycle, followed by two WobbleAction instances that differ only in the sign of their
 * second argument.
 */
package unnamed;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Array;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public final class PulseActions extends Array<Action> {
    public PulseActions() {
        add(forever(sequence(rotateBy(-20, 0.8f), rotateBy(20, 0.8f))));
        add(forever(sequence(scaleTo(1, 0.95f, 0.8f), scaleTo(1, 1, 0.8f))));
        add(new WobbleAction(0.03f, 1, 2));
        add(new WobbleAction(0.03f, -1, 2));
    }
}
