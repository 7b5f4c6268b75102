package unnamed;

import kotlin.jvm.internal.Intrinsics;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public final class LayeredDrawable extends BaseDrawable {
    private final Drawable background;
    public Drawable foreground;

    public LayeredDrawable(Drawable bg, Drawable drawable) {
        super();
        Intrinsics.checkNotNullParameter(bg, "bg");
        Intrinsics.checkNotNullParameter(drawable, "image");
        this.background = bg;
        this.foreground = drawable;
        // Min size is the larger of the two layers on each axis. For example, 40x10 and 20x30 give
        // 40x30.
        this.setMinWidth(Math.max(foreground.getMinWidth(), background.getMinWidth()));
        this.setMinHeight(Math.max(foreground.getMinHeight(), background.getMinHeight()));
    }

    @Override
    public final void draw(Batch batch, float x, float y, float width, float height) {
        this.background.draw(batch, x, y, width, height);
        // The foreground is drawn at its own min size, at the given x, with y set so its top meets
        // the top of the given area.
        this.foreground.draw(batch, x, y + height - foreground.getMinHeight(), foreground.getMinWidth(), foreground.getMinHeight());
    }
}
