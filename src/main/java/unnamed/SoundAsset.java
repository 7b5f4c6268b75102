/*
 * Queues a Sound from sfx/<name>.ogg by default through an AssetManager.
 */
package unnamed;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;

public final class SoundAsset extends ManagedAsset<Sound>{
	
	public SoundAsset(AssetManager manager,String name) {
		this(manager, name,oggExt);
	}
	
	private SoundAsset(AssetManager manager,String name,String ext) {
		super(manager, soundDir+name+ext, Sound.class);
		// With this set, dispose leaves the sound in the manager, and only unload releases it.
		this.keepLoaded = true;
	}
	
}
