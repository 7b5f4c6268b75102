/*
 * Loads a BitmapFont directly from files rather than through an AssetManager, using a .fnt
 * description and a .png page found through the shared resolver. load, configure and dispose each
 * check the loaded flag, so repeated calls do nothing extra and configure does nothing before
 * load.
 */
package unnamed;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public final class BitmapFontAsset extends Asset<BitmapFont> {

    public BitmapFont font;

    private String fntPath;
    private String pagePath;

    private FileHandleResolver resolver;

    private Texture.TextureFilter minFilter = Texture.TextureFilter.Linear, magFilter = Texture.TextureFilter.Linear;

    private BitmapFontAsset(String name, String fntName, String pageName) {
        super(name, BitmapFont.class);
        fntPath = fontDir + fntName + fntExt;
        pagePath = fontDir + pageName + pngExt;
    }

    /**
     * One name feeds all three parts: with the default settings, "title" gives the path "title"
     * and the files "fonts/title.fnt" and "fonts/title.png".
     */
    public BitmapFontAsset(String name) {
        this(name, name, name);
    }

    @Override
    public final void load() {
        if (!loaded) {
            if (resolver == null) resolver = ResolverHolder.getResolver();
            // The final false argument keeps the glyphs unflipped, which suits y-up coordinates.
            font = new BitmapFont(resolver.resolve(fntPath), resolver.resolve(pagePath), false);
            loaded = true;
        }
    }

    @Override
    public final void dispose() {
        if (loaded) {
            loaded = false;
            font.dispose();
        }
    }

    @Override
    public final void configure() {
        if (loaded) {
            font.getRegion().getTexture().setFilter(minFilter, magFilter);
        }
    }
}
