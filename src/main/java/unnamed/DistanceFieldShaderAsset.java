/*
 * Builds a ShaderProgram subclass from inline GLSL. The vertex stage projects positions with
 * u_projTrans and passes colour and texture coordinates through, and the fragment stage turns the
 * texture's alpha into coverage.
 */
package unnamed;

public final class DistanceFieldShaderAsset extends ShaderAsset<DistanceFieldShader>{
	
	public DistanceFieldShaderAsset() {
		// The fragment stage reads alpha as a distance and smoothsteps it between u_lower and
		// u_upper, then scales the result by u_alpha. With bounds of 0.4 and 0.6, a sample of 0.5
		// gives alpha 0.5, and a sample of 0.4 or below gives 0.
		super("df_shader",
				"uniform mat4 u_projTrans;\r\n"+ 
				"\r\n"+ 
				"attribute vec4 a_position;\r\n"+ 
				"attribute vec2 a_texCoord0;\r\n"+
				"attribute vec4 a_color;\r\n"+ 
				"\r\n"+ 
				"varying vec4 v_color;\r\n"+ 
				"varying vec2 v_texCoord;\r\n"+ 
				"\r\n"+
				"void main() {\r\n"+ 
				"gl_Position = u_projTrans * a_position;\r\n"+ 
				"v_texCoord = a_texCoord0;\r\n"+
				"v_color = a_color;\r\n"+ 
				"}",
				
				"#ifdef GL_ES\r\n"+ 
				"#define LOWP lowp\r\n"+ 
				"precision mediump float;\r\n"+ 
				"#else\r\n"+ 
				"#define LOWP\r\n"+ 
				"#endif\r\n"+ 
				"\r\n"+ 
				"uniform sampler2D u_texture;\r\n"+ 
				"uniform float u_lower;\r\n"+ 
				"uniform float u_upper;\r\n"+ 
				"uniform float u_alpha;\r\n"+ 
				"\r\n"+ 
				"varying LOWP vec4 v_color;\r\n"+
				"varying vec2 v_texCoord;\r\n"+
				"\r\n"+
				"void main() {\r\n"+ 
				"float distance = texture2D(u_texture, v_texCoord).a;\r\n"+
				"float alpha = smoothstep(u_lower, u_upper, distance);\r\n"+
				"gl_FragColor = vec4(v_color.rgb, alpha * u_alpha);\r\n"+
				"}",
				DistanceFieldShader.class);
	}

	@Override
	protected final DistanceFieldShader createShader() {
		return new DistanceFieldShader(vertexSource, fragmentSource);
	}
	
}
