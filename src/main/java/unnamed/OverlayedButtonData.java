/*
 * Button configuration carrying one extra region, which is stored as the overlay that
 * OverlayedButton draws over the background.
 */
package unnamed;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public final class OverlayedButtonData extends ButtonConfig {
    final TextureRegion overlayRegion;

    public OverlayedButtonData(final TextureRegion backgroundRegion, final Label label, final TextureRegion imageRegion) {
        super(backgroundRegion, label);
        this.overlayRegion = imageRegion;
    }
}
