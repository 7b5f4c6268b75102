/*
 * Places the screen's back button when the viewport is laid out: near the left edge, with its
 * vertical position measured down from the top of the world height.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public final class IconLayout implements ViewportLayout {
    private final MoreAppsScreen screen;

    @Override
    public final void layout(AspectViewport viewport) {
        Intrinsics.checkNotNullParameter(viewport, "viewport");
        Image icon = this.screen.backButton;
        if(icon != null) {
            // Offset 10, world height 1280 and a 40-tall icon give x 35 and y 1280 - (70 - 20) =
            // 1230.
            icon.setPosition(25.0f + viewport.getYOffset(), viewport.getWorldHeight() - (70.0f - icon.getHeight()*0.5f));
        }
    }

    public IconLayout(MoreAppsScreen screen) {
        super();
        Intrinsics.checkNotNullParameter(screen, "screen");
        this.screen = screen;
    }
}
