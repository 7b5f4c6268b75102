/*
 * Shader program for distance-field text. The vertex stage passes position, texture coordinate and
 * color through. The fragment stage treats the texture's alpha as a distance, turns it into
 * coverage with smoothstep between u_lower and u_upper, and scales that by u_alpha. Only the RGB
 * of the vertex color reaches the output; its alpha is not used.
 */
package unnamed;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class DistanceFieldShader extends ShaderProgram {

    public DistanceFieldShader() {
        // With u_lower 0.4375 and u_upper 0.5625, a distance of 0.5 gives alpha 0.5, and any
        // distance at or below 0.4375 gives 0.
        super("uniform mat4 u_projTrans;\r\n" +
                "\r\n" +
                "attribute vec4 a_position;\r\n" +
                "attribute vec2 a_texCoord0;\r\n" +
                "attribute vec4 a_color;\r\n" +
                "\r\n" +
                "varying vec4 v_color;\r\n" +
                "varying vec2 v_texCoord;\r\n" +
                "\r\n" +
                "void main() {\r\n" +
                "gl_Position = u_projTrans * a_position;\r\n" +
                "v_texCoord = a_texCoord0;\r\n" +
                "v_color = a_color;\r\n" +
                "}",
                "#ifdef GL_ES\r\n" +
                        "#define LOWP lowp\r\n" +
                        "precision mediump float;\r\n" +
                        "#else\r\n" +
                        "#define LOWP\r\n" +
                        "#endif\r\n" +
                        "\r\n" +
                        "uniform sampler2D u_texture;\r\n" +
                        "uniform float u_lower;\r\n" +
                        "uniform float u_upper;\r\n" +
                        "uniform float u_alpha;\r\n" +
                        "\r\n" +
                        "varying LOWP vec4 v_color;\r\n" +
                        "varying vec2 v_texCoord;\r\n" +
                        "\r\n" +
                        "void main() {\r\n" +
                        "float distance = texture2D(u_texture, v_texCoord).a;\r\n" +
                        "float alpha = smoothstep(u_lower, u_upper, distance);\r\n" +
                        "gl_FragColor = vec4(v_color.rgb, alpha * u_alpha);\r\n" +
                        "}");
        // ShaderProgram's constructor does not throw on a compile error, so this check turns a
        // failed build into an exception that carries the log.
        if (!isCompiled()) {
            throw new RuntimeException("Shader compilation failed:\n" + getLog());
        }
    }

    /**
     * No compile check is made here, so callers must test isCompiled themselves.
     */
    public DistanceFieldShader(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
