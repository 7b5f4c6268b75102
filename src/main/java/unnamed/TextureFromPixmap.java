/*
 * Turns a Pixmap into a Texture as a loadable asset. load and dispose each act only when the
 * loaded flag allows them, so repeated calls do nothing.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

public final class TextureFromPixmap extends Asset<Texture> {
    private final Pixmap pixmap;
    public Texture texture;

    public TextureFromPixmap(Pixmap pixmap) {
        super("pixmap", Texture.class);
        Intrinsics.checkNotNullParameter(pixmap, "pixmap");
        this.pixmap = pixmap;
    }

    @Override
    public final void load() {
        if (this.loaded) return;
        this.texture = new Texture(this.pixmap);
        this.loaded = true;
    }

    @Override
    public final void dispose() {
        if (!this.loaded) return;
        // The flag is cleared first and the pixmap is kept, so a later load builds a fresh
        // texture.
        this.loaded = false;
        Texture texture = this.texture;
        if (texture == null) {
            Intrinsics.throwUninitializedPropertyAccessException("texture");
        }
        texture.dispose();
    }
}
