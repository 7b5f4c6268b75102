/*
 * Fills itself with looping scene2d bounce animations indexed by slot, and the constructor's
 * distance scales their vertical travel. Slots 0 to 2 only stretch the height. Slots 3 to 8 run
 * shrink, rise and fade tracks in one parallel, and each loop's moves cancel out, so the actor
 * returns to its start position.
 */
package unnamed;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Array;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

/**
 * bouncing animation
 */
public final class BounceActions extends Array<Action> {
    final float distance;

    public BounceActions(final float distance) {
        this.distance = distance;

        // Slot 0 stretches the height from 1 to 1.03 and back, 0.8 s per cycle. Slot 1 goes to 1.2
        // and then to 1, and slot 2 does the same two steps in the opposite order.
        add(forever(sequence(
                scaleTo(1f, 1f, 0.4f),
                scaleTo(1f, 1.03f, 0.4f)
        )));

        add(forever(sequence(
                scaleTo(1f, 1.2f, 0.4f),
                scaleTo(1f, 1f, 0.4f)
        )));

        add(forever(sequence(
                scaleTo(1f, 1f, 0.4f),
                scaleTo(1f, 1.2f, 0.4f)
        )));

        // All three tracks last 0.8 s, so they restart in step. The scale shrinks to 0.3 over 0.8
        // s and snaps back to 1. The actor rises 0.8·distance in 0.32 s, holds for 0.48 s and
        // jumps back; with distance 100 it rises 80 units. The alpha appears in 0.04 s, fades in
        // 0.16 s and stays hidden for 0.6 s.
        add(forever(parallel(
                sequence(
                        scaleTo(0.3f, 0.3f, 0.8f),
                        scaleTo(1, 1)),
                sequence(
                        moveBy(0f, distance * 0.8f, 0.32000002f),
                        delay(0.48000002f),
                        moveBy(0f, -distance * 0.8f)),
                sequence(
                        alpha(1, 0.040000003f),
                        alpha(0, 0.16000001f),
                        delay(0.6f))
        )));

        // The scale track runs 0.8 s. The inner parallel ends after its longest member, 0.72 s, so
        // the instant drop back happens at 0.72 s. By then the actor has been invisible since 0.32
        // s (0.12 s delay plus a 0.2 s fade).
        add(forever(parallel(
                sequence(
                        scaleTo(0.4f, 0.4f),
                        scaleTo(0.65f, 0.65f, 0.71999997f),
                        delay(0.080000006f)),
                sequence(
                        parallel(alpha(1, 0.020000001f),
                                moveBy(0, distance, 0.71999997f),
                                delay(0.120000005f, alpha(0, 0.2f))),
                        moveBy(0, -distance))
        )));

        // Slot 5 matches slot 4 but rises 0.8·distance and grows to a scale of 0.75.
        add(forever(parallel(
                sequence(
                        scaleTo(0.4f, 0.4f),
                        scaleTo(0.75f, 0.75f, 0.71999997f),
                        delay(0.080000006f)),
                sequence(
                        parallel(alpha(1, 0.020000001f),
                                moveBy(0, distance * 0.8f, 0.71999997f),
                                delay(0.120000005f, alpha(0, 0.2f))),
                        moveBy(0, -distance * 0.8f))
        )));

        // Slot 6 is built the same way as slot 3, as a separate action instance.
        add(forever(parallel(
                sequence(
                        scaleTo(0.3f, 0.3f, 0.8f),
                        scaleTo(1, 1)),
                sequence(
                        moveBy(0f, distance * 0.8f, 0.32000002f),
                        delay(0.48000002f),
                        moveBy(0f, -distance * 0.8f)),
                sequence(
                        alpha(1, 0.040000003f),
                        alpha(0, 0.16000001f),
                        delay(0.6f))
        )));

        // Slot 7 grows from 0.65 to 0.85 over the full distance; slot 8 grows from 0.6 to 0.95
        // over 0.8·distance.
        add(forever(parallel(
                sequence(
                        scaleTo(0.65f, 0.65f),
                        scaleTo(0.85f, 0.85f, 0.71999997f),
                        delay(0.080000006f)),
                sequence(
                        parallel(alpha(1, 0.020000001f),
                                moveBy(0, distance, 0.71999997f),
                                delay(0.120000005f, alpha(0, 0.2f))),
                        moveBy(0, -distance))
        )));

        add(forever(parallel(
                sequence(
                        scaleTo(0.6f, 0.6f),
                        scaleTo(0.95f, 0.95f, 0.71999997f),
                        delay(0.080000006f)),
                sequence(
                        parallel(alpha(1, 0.020000001f),
                                moveBy(0, distance * 0.8f, 0.71999997f),
                                delay(0.120000005f, alpha(0, 0.2f))),
                        moveBy(0, -distance * 0.8f))
        )));
    }
}
