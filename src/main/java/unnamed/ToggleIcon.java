/*
 * Icon with on and off images under a base image that stays visible; setSelected swaps the two
 * and, if an effects actor has been assigned, attaches it behind them while selected.
 */
package unnamed;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public final class ToggleIcon extends Group {
    public ParticleEffectActor effects;
    public Image baseImage;
    public boolean highlighted;
    private ItemInfo owner;
    private Image offImage;
    private Image onImage;
    private boolean selected;

    public ToggleIcon(final ItemInfo previewInfo, final Drawable baseIcon, final Drawable onIcon, final Drawable offIcon) {
        super();
        this.owner = previewInfo;
        this.onImage = new Image(onIcon);
        this.offImage = new Image(offIcon);
        this.baseImage = new Image(baseIcon);
        this.addActor(this.offImage);
        this.addActor(this.onImage);
        this.addActor(this.baseImage);
        // The group size and getWidth both come from the off image, and all three images are
        // centred on it.
        ActorUtils.matchSize(this, this.offImage);
        ActorUtils.centerIn(this.offImage, this);
        ActorUtils.centerIn(this.onImage, this);
        ActorUtils.centerIn(this.baseImage, this);
        this.setSelected(false);
    }

    @Override
    public final float getWidth() {
        return this.offImage.getWidth();
    }

    public final void setSelected(final boolean isSelected) {
        this.offImage.setVisible(!isSelected);
        this.onImage.setVisible(isSelected);
        this.selected = isSelected;
        // effects is public and is set from outside, so the setSelected call in the constructor
        // runs while it is still null.
        if (this.effects != null) {
            if (!isSelected) {
                this.effects.remove();
            }
            else {
                this.addActor(this.effects);
            }
            // toBack keeps the particles beneath every image.
            this.effects.toBack();
        }
    }
}
