/*
 * Lazily creates one InternalFileHandleResolver on first request and returns that same instance on
 * every later call.
 */
package unnamed;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;

public final class ResolverHolder {
	
	private static FileHandleResolver resolver;
	
	public static FileHandleResolver getResolver(){
		if(resolver==null){
			resolver = new InternalFileHandleResolver();
		}
		
		return resolver;
	}
	
	
}
