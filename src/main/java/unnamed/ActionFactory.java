/*
 * Builds a fixed list of scene2d actions indexed by slot. Empty sequences fill the slots that get
 * no motion, and the other slots loop forever with rotate, scale or move steps. Each call to
 * createActions returns a new array, and each call to createWobble builds a new action, so slots 8
 * to 11 hold separate objects.
 */
package unnamed;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Array;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public final class ActionFactory {
    private static final Interpolation LINEAR = Interpolation.linear;

    @SuppressWarnings("serial")
    public static Array<Action> createActions() {
        // Double-brace initialisation: an anonymous Array subclass fills itself in its instance
        // block, which is why the serial warning is suppressed; slot 0 is the first add.
        return new Array<Action>() {
            {
                add(sequence());

                add(forever(sequence(
                        scaleTo(1.1f, 1.2f, 1.2f),
                        scaleTo(1f, 1f, 1.2f)
                )));

                add(sequence());
                add(sequence());

                // Slot 4 waits 0.48 s once, then loops for 3.6 s per cycle (1.08 + 4 × 0.36 +
                // 1.08). It drops 15 units while tilting -50 degrees, shakes twice by ±6 degrees,
                // then rises and untilts, so each loop ends where it began.
                add(delay(0.48000002f, forever(sequence(
                        parallel(moveBy(0, -15f, 1.08f, Interpolation.fade),
                                rotateBy(-50f, 1.08f, Interpolation.fade)),
                        repeat(2, sequence(
                                rotateBy(6f, 0.36f),
                                rotateBy(-6f, 0.36f)
                        )),
                        parallel(moveBy(0, 15f, 1.08f, Interpolation.fade),
                                rotateBy(50f, 1.08f, Interpolation.fade))
                ))));

                add(sequence());

                // Slot 6 has the same tilt–shake–return shape without movement: -28 degrees in
                // 0.48 s, two shakes, then +28 degrees in 0.84 s, for 2.76 s per loop.
                add(forever(sequence(
                        rotateBy(-28f, 0.48000002f, Interpolation.fade),
                        repeat(2, sequence(
                                rotateBy(6f, 0.36f),
                                rotateBy(-6f, 0.36f)
                        )),
                        rotateBy(28f, 0.84000003f, Interpolation.fade)
                )));

                add(forever(sequence(
                        rotateBy(+6, 1.2f),
                        rotateBy(-6, 1.2f)
                )));

                add(createWobble());

                add(createWobble());
                add(createWobble());
                add(createWobble());
            }
        };
    }

    /**
     * Rocks -5 and then +5 degrees at constant speed, taking 2.4 s per cycle and returning to the
     * start angle.
     */
    private static Action createWobble() {
        return forever(sequence(
                rotateBy(-5, 1.2f, LINEAR), rotateBy(5, 1.2f, LINEAR)
        ));
    }
}
