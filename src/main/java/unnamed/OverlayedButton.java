/*
 * Builds the overlay image in buildScene, centres it in updateLayout and adds it last in
 * addRootActors, so it draws above the base button; setOverlayVisible shows or hides it.
 */
package unnamed;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Button with an image over it
 */

public final class OverlayedButton extends ActorButton<OverlayedButtonData> {
    private Image overlayImage;

    public OverlayedButton(final OverlayedButtonData config) {
        super(config);
    }

    @Override
    public final void buildScene() {
        super.buildScene();
        // Created here, so updateLayout can place it.
        this.overlayImage = new Image(this.getConfig().overlayRegion);
    }

    @Override
    public final void updateLayout() {
        super.updateLayout();
        // The 0.51 and 0.475 factors shift it slightly: with a 200 by 100 button and a 100 by 40
        // overlay it sits at (49, 31) instead of (50, 30).
        this.overlayImage.setPosition(this.getWidth() * 0.5f - this.overlayImage.getWidth() * 0.51f, this.getHeight() * 0.5f - this.overlayImage.getHeight() * 0.475f);
    }

    @Override
    public final void addRootActors() {
        super.addRootActors();
        this.addActor(this.overlayImage);
    }

    public final void setOverlayVisible(final boolean isVisible) {
        this.overlayImage.setVisible(isVisible);
    }
}
