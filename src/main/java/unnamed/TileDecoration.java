package unnamed;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Mark on a long tile's row boundary: shows the first drawable until the column scrolls past it,
 * then the second.
 */
public final class TileDecoration extends Image {
    private final Drawable[] frames;
    private int frame;

    public TileDecoration(Drawable first, Drawable second) {
        super(first);
        this.frames = new Drawable[]{first, second};
    }

    public void advance(int steps) {
        frame = Math.min(frame + steps, frames.length - 1);
        setDrawable(frames[frame]);
    }
}
