/*
 * Builds exactly three StarMeters in a zig-zag row, marking the first amount of them as filled,
 * and starts each at scale 0. effectsArr must hold at least three entries. The row's size is set
 * from the last meter's position.
 */
package unnamed;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;

public final class StarMeterRow extends Group {
    public int filledCount;
    public Array<StarMeter> meters;

    public StarMeterRow(TextureRegion full, TextureRegion emptyRegion, TextureRegion finalRegion, ParticleEffectAsset[] effectsArr, int amount) {
        this.meters = new Array<StarMeter>();
        filledCount = amount;

        for (int i = 0; i < 3; i++) {
            boolean filled = filledCount >= i + 1;
            // A new TextureRegion per meter, because StarMeter flips and resizes the region it
            // receives.
            StarMeter starMeter = new StarMeter(new TextureRegion(full), emptyRegion, finalRegion, effectsArr[i], filled);
            // With 100×100 meters the x positions are 0, 80 and 160 and the y positions are 0, 60
            // and 0; the group ends up 260 by 160.
            starMeter.setPosition(starMeter.getWidth() * 0.8f * i, (i % 2) * starMeter.getHeight() * 0.6f);
            starMeter.setScale(0f);
            setSize(starMeter.getX() + starMeter.getWidth(), starMeter.getHeight() * 1.6f);
            addActor(starMeter);

            meters.add(starMeter);
        }
    }
}
