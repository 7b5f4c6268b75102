/*
 * Generates a BitmapFont from a TrueType file with FreeType, set up through a builder: call
 * builder(name), optionally setResolver, then options(), whose setters end in buildFont().
 * buildFont copies size and filters into the parameter before constructing the asset. The asset
 * keeps the builder's parameter object itself, so later edits to it still affect load and
 * configure.
 */
package unnamed;

import android.text.TextUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

import java.util.Locale;

public final class FontAsset extends Asset<BitmapFont> {

    public BitmapFont font;

    private String fontPath;
    private FileHandleResolver resolver;
    public FreeTypeFontGenerator.FreeTypeFontParameter parameter;

    public static final class Builder {

        final String fontName;
        FileHandleResolver resolver;
        /**
         * A single parameter instance is shared by the builder, every FontOptions it hands out and
         * each asset it builds.
         */
        public FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();

        private Builder(String fontName) {
            this.fontName = fontName;
        }

        public final Builder setResolver(FileHandleResolver resolver) {
            if (resolver == null) throw new IllegalArgumentException("resolver can not null");
            this.resolver = resolver;
            return this;
        }

        /**
         * Each call returns fresh options with size 48 and linear filters, but they all write into
         * this builder's parameter.
         */
        public final FontOptions options() {
            return new FontOptions();
        }

        /**
         * Calling build directly skips copying size and filters, so the parameter keeps whatever
         * it already holds.
         */
        public final FontAsset build() {
            return new FontAsset(this);
        }


        public final class FontOptions {

            /**
             * No shown code changes this from true, so addCharacters replaces the character set
             * rather than appending to it.
             */
            private boolean replaceCharacters = true;

            private Texture.TextureFilter minFilter = Texture.TextureFilter.Linear, magFilter = Texture.TextureFilter.Linear;
            public int size = 48;

            private FontOptions() {
            }

            public final FontOptions addCharacters(String characters) {
                return setCharacters(characters, replaceCharacters);
            }

            /**
             * If TextUtils.isEmpty reports the string empty, the current set is kept. Appending
             * does not remove duplicates.
             */
            public final FontOptions setCharacters(String characters, boolean replace) {
                if (!TextUtils.isEmpty(characters)) {
                    parameter.characters = (replace ? characters : (parameter.characters + characters));
                }
                return this;
            }

            public final FontOptions setSize(int size) {
                this.size = size;
                return this;
            }

            public final FontOptions setFilter2(Texture.TextureFilter filter) {
                minFilter = magFilter = filter;
                return this;
            }

            public final FontAsset buildFont() {
                // Options reach the parameter only here; the setters alone change nothing the font
                // sees.
                parameter.size = size;
                parameter.magFilter = magFilter;
                parameter.minFilter = minFilter;
                return build();
            }

        }
    }

    private FontAsset(Builder builder) {
        super(builder.fontName, BitmapFont.class);
        String path = this.path;
        // Looks for a language-specific file first. For the name "main" in a German locale it
        // checks fonts/main_de.ttf and falls back to fonts/main.ttf if that file is absent.
        final String lang = "_" + Locale.getDefault().getLanguage();
        final String fonename = Gdx.files.internal(fontDir + path + lang + ".ttf").exists() ? (path + lang) : path;
        fontPath = fontDir + fonename + ".ttf";
        this.resolver = builder.resolver;
        this.parameter = builder.parameter;
    }

    public static Builder builder(String name) {
        return new Builder(name);
    }

    @Override
    public final void load() {
        if (!loaded) {
            FreeTypeFontGenerator generator;
            if (resolver != null) {
                generator = new FreeTypeFontGenerator(resolver.resolve(path));
            } else {
                generator = new FreeTypeFontGenerator(Gdx.files.internal(fontPath));
            }
            font = generator.generateFont(parameter);
            // The generator is only needed to rasterize, so it is released as soon as the font is
            // made.
            generator.dispose();
            loaded = true;
        }
    }

    public final BitmapFont getFont() {
        return font;
    }

    @Override
    public final void dispose() {
        if (loaded) {
            // The flag is cleared before disposing, so a second dispose call does nothing.
            loaded = false;
            font.dispose();
        }
    }

    @Override
    public final void configure() {
        if (loaded) {
            // Reapplies the filters stored in the parameter to the font's first page texture.
            font.getRegion().getTexture().setFilter(parameter.minFilter, parameter.magFilter);
        }
    }
}
