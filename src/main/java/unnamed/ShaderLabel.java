/*
 * Label that can draw its glyphs through a DistanceFieldShader. Passing a ShaderLabelStyle makes
 * setStyle store the style and a ShaderFontCache directly into Label's private fields by
 * reflection, instead of calling super.setStyle. That cache binds the shader and sets its edge
 * uniforms around each draw, or uses the batch's default shader when shader is null. draw repeats
 * Label's drawing: the background, an optional shadow pass, then the text tinted by actor color,
 * parent alpha and font color.
 */
package unnamed;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.lang.reflect.Field;

public final class ShaderLabel extends Label {
  public ShaderLabel(CharSequence text, LabelStyle style) {
    // Label's constructor calls setStyle, so the override below runs before this class's field
    // initializers.
    super(text, style);
  }
  public DistanceFieldShader shader;

  @Override
  public final void setStyle(LabelStyle style) {
    if (style == null) throw new IllegalArgumentException("style cannot be null.");
    if (style.font == null) throw new IllegalArgumentException("Missing LabelStyle font.");
    boolean isShaderLabel = style instanceof ShaderLabelStyle;
    if (isShaderLabel) {
      try {
        // If either field cannot be found or set, the stack trace is printed and the normal Label
        // path below is used.
        Field styleField = Label.class.getDeclaredField("style");
        styleField.setAccessible(true);
        styleField.set(this, style);
        Field cacheField = Label.class.getDeclaredField("cache");
        cacheField.setAccessible(true);
        cacheField.set(this, new ShaderFontCache(style.font, style.font.usesIntegerPositions(), 0.125f));
        // Requests a new layout, since super.setStyle is skipped on this path.
        invalidateHierarchy();
      } catch (Exception e) {
        e.printStackTrace();
        isShaderLabel = false;
      }
    }
    if (!isShaderLabel) {
      super.setStyle(style);
    }
  }

  @Override
  public final void draw(Batch batch, float parentAlpha) {
    validate();

    // tempColor is a static scratch Color shared by every ShaderLabel, so its value only holds
    // during one draw.
    Color color = tempColor.set(getColor());
    color.a *= parentAlpha;
    LabelStyle style = getStyle();
    BitmapFontCache cache = getBitmapFontCache();

    if (style.background != null) {
      batch.setColor(color.r, color.g, color.b, color.a);
      style.background.draw(batch, getX(), getY(), getWidth(), getHeight());
    }

    if (shadowEnabled) {
      Color tempColor = style.font.getColor();
      tempColor.a *= parentAlpha;
      Color shadowColor;
      if (style instanceof ShaderLabelStyle) {
        shadowColor = ((ShaderLabelStyle) style).shadowColor;
      } else {
        shadowColor = style.fontColor;
      }
      if (shadowColor != null) tempColor.mul(shadowColor);
      cache.tint(tempColor);
      cache.setPosition(getX() + shadowOffset.x, getY() + shadowOffset.y);
      cache.draw(batch, tempColor.a * color.a);
    }

    // For actor alpha 1, parentAlpha 0.5 and a white fontColor, the text is drawn at alpha 0.5.
    if (style.fontColor != null) color.mul(style.fontColor);
    cache.tint(color);
    cache.setPosition(getX(), getY());
    cache.draw(batch, color.a);
  }

  final class ShaderFontCache extends BitmapFontCache {
    public ShaderFontCache(BitmapFont font, boolean integer, float smoothing) {
      super(font, integer);
    }
    private float smoothing = 0.125f;
    @Override
    public final void draw(Batch batch, float alpha) {
      if (shader!= null) {
        // Flushing first keeps glyphs already queued from being drawn with the new shader.
        batch.flush();
        batch.setShader(shader);
        shader.setUniformf("u_alpha", alpha);
        DistanceFieldShader shader = ShaderLabel.this.shader;
        // With the fixed smoothing of 0.125, distDelta is 0.0625, which gives u_lower 0.4375 and
        // u_upper 0.5625.
        float distDelta = MathUtils.clamp(smoothing, 0.0f, 1.0f) * 0.5f;
        shader.setUniformf("u_lower", 0.5f - distDelta);
        shader.setUniformf("u_upper", 0.5f + distDelta);
      }
      super.draw(batch);
      // Always resets the batch to its default shader, even when no shader was set above.
      batch.setShader(null);
    }
  }

  public static final class ShaderLabelStyle extends LabelStyle {
    public ShaderLabelStyle() {}
    public ShaderLabelStyle(BitmapFont font, Color color) {
      super(font, color);
    }

    public Color shadowColor;
  }

  private static final Color tempColor = new Color();
  private final Vector2 shadowOffset = new Vector2(0,-1);
  private boolean shadowEnabled;
}
