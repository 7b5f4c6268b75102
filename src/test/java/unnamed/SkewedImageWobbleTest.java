/*
 * Runs a WobbleAction on a SkewedImage at 60 frames per second. The image must be skewed after one
 * frame, and once the action reports that it is done, the skew must be back to zero and the image
 * at its start position.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import org.junit.Test;

public class SkewedImageWobbleTest {

    @Test
    public void wobbleSkewsTheImageAndSettlesAfterItsHits() {
        WobbleAction wobble = new WobbleAction(0.04f, 1f, 1f, 5);
        SkewedImage image = new SkewedImage(new TextureRegion(), Actions.forever(Actions.delay(1f)), 10f, 20f);
        image.addAction(wobble);

        // This first frame runs through the image, so the image applies the action itself.
        image.act(1 / 60f);
        assertNotEquals(0d, image.skew, 0d);

        boolean finished = false;
        // Capped at 10000 frames, about 167 s at 1/60 s per frame, so an action that never ends
        // fails the test instead of looping forever.
        for (int frame = 0; frame < 10000 && !finished; frame++) {
            finished = wobble.act(1 / 60f);
        }
        assertTrue(finished);
        assertEquals(0d, image.skew, 0d);
        assertEquals(10f, image.startX, 0f);
        assertEquals(20f, image.getY(), 0f);
    }
}
