/*
 * Queues Music from sfx/<name>.ogg by default through an AssetManager. keepLoaded stays false, so
 * dispose also unloads it.
 */
package unnamed;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;

public final class MusicAsset extends ManagedAsset<Music>{
	
	public MusicAsset(AssetManager manager,String name) {
		this(manager, name,oggExt);
	}
	
	private MusicAsset(AssetManager manager,String name,String ext) {
		super(manager, soundDir+name+ext, Music.class);
	}

	
}
