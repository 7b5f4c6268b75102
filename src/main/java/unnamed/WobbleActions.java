/*
 * Fills itself with scene2d wobble animations indexed by slot. Empty sequences are slots with no
 * motion, and the other slots loop forever. The move-based slots use the constructor's distanceX
 * and distanceY. In every loop the moves and rotations add up to zero, so the actor returns to
 * where it started.
 */
package unnamed;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Array;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

/**
 * wobble animation
 */
public final class WobbleActions extends Array<Action> {
    final float distanceX;
    final float distanceY;

    public WobbleActions(final float distanceX, final float distanceY) {
        this.distanceX = distanceX;
        this.distanceY = distanceY;

        add(sequence());

        // Slot 1 swings 70 degrees out on an accelerating pow3In curve and back on a decelerating
        // pow2Out curve, 0.96 s per cycle.
        add(forever(sequence(
                rotateBy(70, 0.48000002f, Interpolation.pow3In), rotateBy(-70, 0.48000002f, Interpolation.pow2Out)
        )));

        add(forever(sequence(
                rotateBy(-70, 0.24000001f, Interpolation.pow3In),
                repeat(2, sequence(rotateBy(15, 0.120000005f, Interpolation.pow2Out), rotateBy(-15, 0.120000005f, Interpolation.pow2In))),
                rotateBy(70, 0.24000001f, Interpolation.pow2Out))
        ));

        add(forever(sequence(
                moveBy(-distanceX, -distanceY, 0.48000002f), moveBy(+distanceX, +distanceY, 0.48000002f)
        )));

        // The rotation and movement tracks both last 0.96 s. With distanceX 10 and distanceY 5,
        // the actor moves relative to its start to (-10,-10), then (20,-10), then (-10,-10), and
        // back to (0,0).
        add(forever(parallel(
                sequence(rotateBy(-15, 0.48000002f), rotateBy(15, 0.48000002f)),
                sequence(
                        moveBy(-distanceX, -2 * distanceY, 0.24000001f),
                        moveBy(3 * distanceX, 0, 0.24000001f),
                        moveBy(-3 * distanceX, 0, 0.24000001f),
                        moveBy(distanceX, 2 * distanceY, 0.24000001f))
        )));

        add(forever(sequence(scaleTo(1, 0.9f, 0.48000002f), scaleTo(1, 1, 0.48000002f))));

        // Slots 6 to 10 have no motion.
        add(sequence());
        add(sequence());
        add(sequence());
        add(sequence());
        add(sequence());

        add(forever(sequence(
                scaleTo(1f, 1f, 0.48000002f),
                scaleTo(1f, 0.9f, 0.48000002f))));

        add(sequence());

        // Slot 13 squashes the height to half with elasticIn, then bounces back to full height
        // with bounceOut, 0.96 s per cycle.
        add(forever(sequence(
                scaleTo(1f, 0.5f, 0.48000002f, Interpolation.elasticIn),
                scaleTo(1f, 1f, 0.48000002f, Interpolation.bounceOut))
        ));

        add(sequence());
        add(sequence());

        add(forever(sequence(
                rotateBy(10f, 0.48000002f),
                rotateBy(-10, 0.48000002f))
        ));


        // Slot 17 makes one 0.96 s swing followed by four ±15 degree shakes of 0.36 s each, 2.4 s
        // per loop.
        add(forever(sequence(
                rotateBy(25f, 0.48000002f),
                rotateBy(-25, 0.48000002f),
                repeat(4, sequence(
                        rotateBy(15f, 0.18f),
                        rotateBy(-15, 0.18f)
                ))))
        );

        add(forever(sequence(
                scaleTo(1, 0.97f, 0.48000002f),
                sequence(
                        scaleTo(1, 1, 0.48000002f)
                ))
        ));

        // Slot 19 resets to invisible at scale 0.3, waits 0.72 s, then over 0.72 s grows to 1.8
        // while fading in and out, 1.44 s per loop. Slot 20 splits the wait into 0.36 s before and
        // 0.36 s after, which keeps the 1.44 s loop but brings the flash earlier.
        add(forever(sequence(
                alpha(0f),
                scaleTo(0.3f, 0.3f),
                delay(0.72f),
                parallel(
                        sequence(
                                alpha(1, 0.36f),
                                alpha(0, 0.36f)),
                        scaleTo(1.8f, 1.8f, 0.72f)

                ))));

        add(forever(sequence(
                alpha(0f),
                scaleTo(0.3f, 0.3f),
                delay(0.36f),
                parallel(
                        sequence(
                                alpha(1, 0.36f),
                                alpha(0, 0.36f)),
                        scaleTo(1.8f, 1.8f, 0.72f)

                ),
                delay(0.36f))));
    }
}
