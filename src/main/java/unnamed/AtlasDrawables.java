package unnamed;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public final class AtlasDrawables {

    /**
     * The AtlasAsset overload looks up through the asset; the TextureAtlas overload uses the
     * atlas's own findRegion.
     */
    public static TextureRegionDrawable createDrawable(AtlasAsset atlas, String region) {
        return new TextureRegionDrawable(atlas.findRegion(region));
    }

    public static TextureRegionDrawable createDrawable(TextureAtlas atlas, String region) {
        return new TextureRegionDrawable(atlas.findRegion(region));
    }
}
