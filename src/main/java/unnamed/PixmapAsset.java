/*
 * Decodes an image file straight into a Pixmap without an AssetManager, by default from
 * gfx/<name>.png, using the shared internal resolver.
 */
package unnamed;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.graphics.Pixmap;

public final class PixmapAsset extends Asset<Pixmap> {

    private Pixmap pixmap;

    private FileHandleResolver resolver;

    public PixmapAsset(String name) {
        this(name, pngExt);
    }

    private PixmapAsset(String name, String ext) {
        super(graphicsDir + name + ext, Pixmap.class);
    }

    @Override
    public final void load() {

        if (!loaded) {
            // The resolver is fetched on the first load and reused afterwards.
            if (resolver == null) resolver = ResolverHolder.getResolver();
            pixmap = new Pixmap(resolver.resolve(path));
            loaded = true;
        }

    }

    @Override
    public final void dispose() {
        if (loaded) {
            loaded = false;
            pixmap.dispose();
        }
    }

    /**
     * Returns null until the first load.
     */
    public final Pixmap getPixmap() {
        return pixmap;
    }
}
