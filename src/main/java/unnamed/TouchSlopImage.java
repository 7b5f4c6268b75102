/*
 * An Image whose hit area extends 25 units beyond each edge, making small images easier to touch.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public final class TouchSlopImage extends Image {
    public static final Companion Companion = new Companion((byte) 0);
    private final Vector2 touchSlop;

    public TouchSlopImage(Drawable drawable) {
        super(drawable);
        Intrinsics.checkNotNullParameter(drawable, "drawable");
        this.touchSlop = new Vector2(25.0f, 25.0f);
    }

    @Override
    public final Actor hit(float x, float y, boolean touchable) {
        // A hit counts only when the caller asks for touchable hits and this actor is touchable.
        if (!touchable || !this.isTouchable()) return null;
        // Local coordinates are tested against the widened box, so a width of 100 accepts x from
        // -25 to 125.
        boolean xInBounds = -touchSlop.x <= x && x <= this.getWidth() + touchSlop.x;
        boolean yInBounds = -touchSlop.y <= y && y <= this.getHeight() + touchSlop.y;
        return xInBounds && yInBounds ? this : null;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }
}
