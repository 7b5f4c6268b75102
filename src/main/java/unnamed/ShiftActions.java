package unnamed;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Array;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

/**
 * Shift loops: up and back, then right and back, by distance over 0.8s each.
 */
public final class ShiftActions extends Array<Action> {

    public ShiftActions(final float distance) {
        add(forever(sequence(
                moveBy(0f, distance, 0.4f),
                moveBy(0f, -distance, 0.4f)
        )));

        add(forever(sequence(
                moveBy(distance, 0f, 0.4f),
                moveBy(-distance, 0f, 0.4f)
        )));
    }
}
