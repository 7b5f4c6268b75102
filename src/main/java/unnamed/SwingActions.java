/*
 * Fills itself with scene2d swing animations indexed by slot, with empty sequences marking the
 * slots that have no motion. Each swinging slot tilts out, shakes twice by ±6 degrees and tilts
 * back, so every loop returns to the start angle.
 */
package unnamed;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Array;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

/**
 * swinging action
 */
public final class SwingActions extends Array<Action> {
    public SwingActions() {
        add(sequence());
        add(forever(sequence(
                scaleTo(0.9f, 0.9f, 0.8f),
                scaleTo(1f, 1f, 0.8f))
        ));

        add(sequence());
        add(sequence());

        // Slot 4 waits 0.32 s once, then loops every 1.84 s: it tilts -45 degrees in 0.32 s,
        // shakes for 0.96 s and returns in 0.56 s.
        add(delay(0.32000002f, forever(sequence(
                rotateBy(-45f, 0.32000002f, Interpolation.fade),
                repeat(2, sequence(
                        rotateBy(6f, 0.24000001f),
                        rotateBy(-6f, 0.24000001f)
                )),
                rotateBy(45f, 0.56f, Interpolation.fade)
        ))));

        add(sequence());

        // Slot 6 uses the same timing with a 15 degree tilt and no starting delay.
        add(forever(sequence(
                rotateBy(-15f, 0.32000002f, Interpolation.fade),
                repeat(2, sequence(
                        rotateBy(6f, 0.24000001f),
                        rotateBy(-6f, 0.24000001f)
                )),
                rotateBy(15f, 0.56f, Interpolation.fade)
        )));

        add(forever(sequence(
                rotateBy(6, 0.4f),
                rotateBy(-6, 0.4f)
        )));
    }
}
