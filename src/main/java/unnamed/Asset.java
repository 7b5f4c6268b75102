/*
 * Base for loadable resources. It holds a relative path, the runtime type and a loaded flag, with
 * no-op lifecycle hooks that subclasses override as needed.
 */
package unnamed;

public abstract class Asset<T> {

	public static String graphicsDir = "gfx/",soundDir = "sfx/",fontDir = "fonts/";
	public static String pngExt = ".png",jpgExt = ".jpg",oggExt = ".ogg",wavExt = ".wav",mp3Ext = ".mp3",fntExt = ".fnt",packExt = ".pack",etc1Ext = ".etc1";
	
	protected  boolean loaded ;
	protected final Class<T> type;
	protected final String path;
	
	public Asset(String path,Class<T> type){
		this.type=type;
		this.path = path;
	}
	
	public void load(){}
	
	public void dispose(){};
	
	public void unload(){}
	
	public void configure(){}
	
}
