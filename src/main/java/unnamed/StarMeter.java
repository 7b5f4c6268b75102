/*
 * Star icon that fills from the bottom: an empty image underneath, a fill image whose region
 * height grows, and an outline image shown at the end. Callers start it by setting the public
 * animating, timeLeft and duration fields. act counts timeLeft down, then grows the fill each
 * frame and, once full, stops, plays "final_star" and shows the outline with an appear action. The
 * constructor flips and resizes the region it is given, so each meter needs its own region.
 */
package unnamed;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public final class StarMeter extends Group {
    public ParticleEffectActor starIcon;

    private Image emptyImage, fillImage, finalImage;
    private TextureRegion fillRegion;
    private float baseY, fillHeight;
    public ParticleEffectAsset data;
    public float timeLeft, duration;
    public boolean animating, filled;

    public StarMeter(TextureRegion full, TextureRegion empty, TextureRegion outline, ParticleEffectAsset effectSet, boolean isFilled) {
        data = effectSet;
        filled = isFilled;

        fillRegion = full;
        // The flip changes the caller's region object, which StarMeterRow answers by passing a
        // fresh copy per meter.
        fillRegion.flip(false, true);

        emptyImage = new Image(empty);
        fillImage = new Image(full);
        finalImage = new Image(outline);

        fillImage.setOrigin(Align.center);

        ActorUtils.matchSize(this, fillImage);

        ActorUtils.centerIn(emptyImage, this);
        ActorUtils.centerIn(finalImage, this);

        finalImage.setOrigin(Align.center);
        finalImage.setVisible(false);

        baseY = full.getRegionY();

        addActor(emptyImage);
        addActor(fillImage);
        addActor(finalImage);

        // fillImage draws this same region object, so a region height of 0 starts the fill empty.
        fillRegion.setRegionHeight(0);
        fillImage.setScale(0f);

        setOrigin(Align.center);
    }

    @Override
    public final void act(float delta) {
        if(animating) {
            timeLeft -= delta;
            if(timeLeft <= 0) {
                fillImage.setScale(1, -1);

                // Adds the group height times delta over duration. Example: height 100, duration
                // 0.5 and delta 0.016 give 3.2 per frame; a duration of 0 fills everything in one
                // frame.
                float delta2 = 0f != duration ? getHeight() * delta / duration : getHeight();
                fillHeight = MathUtils.clamp(fillHeight + delta2, 0, getHeight());

                fillRegion.setRegionHeight((int)fillHeight);
                fillImage.setHeight(fillHeight);
                // Places the fill relative to the empty image so that it rises as fillHeight
                // grows.
                fillImage.setY(emptyImage.getY() - getHeight() + fillHeight);

                if(fillHeight >= getHeight()) {
                    animating = false;
                    fillImage.setScaleY(-1f);

                    SoundManager.getInstance().playSound("final_star");

                    finalImage.setVisible(true);
                    finalImage.addAction(TileActions.appearAction(0.25f));
                }
            }
        }
        super.act(delta);
    }
}
