/*
 * Loads a TextureAtlas through an AssetManager. With the default directory and extension, the name
 * "ui" maps to "gfx/ui.pack".
 */
package unnamed;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public final class AtlasAsset extends ManagedAsset<TextureAtlas> {
	
	public AtlasAsset(AssetManager manager,String name) {
		super(manager, graphicsDir+name+packExt, TextureAtlas.class);
	}
	
	/**
	 * Works only once the manager has finished loading the atlas.
	 */
	public final TextureAtlas.AtlasRegion findRegion(String name){
		return get().findRegion(name);
	}
	
}
