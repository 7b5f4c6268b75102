/*
 * Loads a Texture through an AssetManager, by default from gfx/<name>.png, and applies linear
 * filtering when configured.
 */
package unnamed;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;

public final class TextureAsset extends ManagedAsset<Texture> {

	private Texture.TextureFilter minFilter = Texture.TextureFilter.Linear,magFilter = Texture.TextureFilter.Linear;
	
	private TextureAsset(AssetManager manager,String name,String ext) {
		super(manager, graphicsDir+name+ext, Texture.class);
	}

	public TextureAsset(AssetManager manager,String name) {
		this(manager, name,pngExt);
	}
	
	/**
	 * This has no loaded check, so call it only once the manager has finished loading the texture.
	 */
	@Override
	public final void configure(){
		get().setFilter(minFilter, magFilter);
	}
	
	
	
}
