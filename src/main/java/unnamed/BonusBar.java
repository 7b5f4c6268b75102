/*
 * Draws one bonus timer as a back image, a fill strip and an icon, stacked in that order and sized
 * to the fill region. The fill uses its own copy of the given region, so setPercentage can narrow
 * that copy without changing the caller's region. Actions on this group advance only through
 * update, because act is overridden to do nothing.
 */
package unnamed;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public final class BonusBar extends Group implements Lifecycle {
    private Image icon;
    private Image back;
    private Image fill;
    private final TextureRegion iconRegion;
    private final TextureRegion fillRegion;
    private final Drawable backDrawable;
    private final float fullWidth;

    public BonusBar(TextureRegion iconRegion, TextureRegion region, Drawable backDrawable) {
        this.iconRegion = iconRegion;
        fillRegion = new TextureRegion(region);
        this.backDrawable = backDrawable;
        fullWidth = fillRegion.getRegionWidth();
        buildScene();
        addRootActors();
    }

    @Override
    public final void buildScene() {
        icon = new Image(iconRegion);
        fill = new Image(fillRegion);
        setSize(fillRegion.getRegionWidth(), fillRegion.getRegionHeight());
        back = new Image(backDrawable);
        back.setSize(getWidth(), getHeight());
    }

    @Override
    public final void updateLayout() {}

    @Override
    public final void addRootActors() {
        addActor(back);
        addActor(fill);
        addActor(icon);
    }

    public final void update(float delta) {
        super.act(delta);
    }

    // Acting is driven through update(float) instead of the stage
    @Override
    @Deprecated
    public final void act(float delta) {}

    /**
     * Example: a full width of 200 at 45 percent gives 90 pixels; 150 percent is clamped to 200
     * and a negative value gives 0.
     */
    public final void setPercentage(int percent) {
        int width = (int) (fullWidth * MathUtils.clamp(percent / 100.0F, 0.0F, 1.0F));
        fillRegion.setRegionWidth(width);
        fill.setWidth(width);
    }
}
