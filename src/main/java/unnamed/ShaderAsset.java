/*
 * Compiles a shader program from the vertex and fragment sources stored here, using the program
 * that a subclass's createShader returns.
 */
package unnamed;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public abstract class ShaderAsset<T extends ShaderProgram> extends Asset<T>{
	
	protected T shader;
	protected String vertexSource,fragmentSource;
	
	public ShaderAsset(String name,String vertexSource,String fragmentSource,Class<T> type) {
		super(name, type);
		this.vertexSource = vertexSource;
		this.fragmentSource = fragmentSource;
	}
	
	@Override
	public final void load(){
		
		if (!loaded) {
			shader = createShader();
			// On failure the half-built program is disposed and loaded stays false, so a later
			// load tries again. The compile log goes into the exception message.
			if(!shader.isCompiled()) {
				String log = shader.getLog();
				shader.dispose();
				shader = null;
				throw new RuntimeException("Shader compilation failed:\n"+log);
			}
			loaded = true;
		}
	}
	
	@Override
	public final void dispose(){
		if(loaded) {
			loaded = false;
			shader.dispose();
		}
	}
	
	public final T getShader(){
		return shader;
	}
	
	protected abstract T createShader();
	
}
