/*
 * Hands loading to a shared AssetManager keyed by path. load queues the path, get fetches the
 * finished object, and dispose releases the manager's reference unless keepLoaded is set.
 */
package unnamed;

import com.badlogic.gdx.assets.AssetManager;

public class ManagedAsset<T> extends Asset<T> {
	
	private final AssetManager assetManager;
	protected boolean keepLoaded;
	
	public ManagedAsset(AssetManager assetManager,String path,Class<T> type) {
		super(path, type);
		this.assetManager = assetManager;
	}
	
	@Override
	public final void load(){
		super.load();
		// Always queues, so the manager counts a reference for every owner of this path.
		checkLoaded();
		this.assetManager.load(path, type);
	}
	
	@Override
	public final void dispose(){
		super.dispose();
		if(!keepLoaded) unload();
	}
	
	@Override
	public final void unload() {
		super.unload();
		// The contains check stops the manager from being asked to unload a path it does not hold.
		if(this.assetManager.contains(path)) this.assetManager.unload(path);
	}
	
	public final T get(){return this.assetManager.get(path, type);}
	
	private boolean checkLoaded(){this.loaded = assetManager.isLoaded(path);return loaded;}
	
	
}
