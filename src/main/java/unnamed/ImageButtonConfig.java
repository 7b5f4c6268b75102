/*
 * Extends the button config with an icon region and the side the image sits on beside the label,
 * LEFT by default. The overridden setters route through fontSizeChained and labelSizeChained,
 * which return this type so a chain keeps access to ImageButtonConfig methods; subclasses narrow
 * those return types further.
 */
package unnamed;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dradario.tiles.ui.actor.button.TextualButtonWithImage;

public class ImageButtonConfig extends ButtonConfig {
    public final TextureRegion icon;
    public TextualButtonWithImage.ImagePosition imagePosition = TextualButtonWithImage.ImagePosition.LEFT;

    public ImageButtonConfig(final TextureRegion image, final Label label, final TextureRegion icon) {
        super(image, label);
        this.icon = icon;
    }

    public ImageButtonConfig setImagePosition(TextualButtonWithImage.ImagePosition imagePosition) {
        this.imagePosition = imagePosition;
        return this;
    }

    public ImageButtonConfig fontSizeChained(int fontSize) {
        // super.setFontSize binds to ButtonConfig's version, so this does not loop back through
        // the override below. The cast holds because that setter returns this.
        return (ImageButtonConfig) super.setFontSize(fontSize);
    }

    public ImageButtonConfig labelSizeChained(int labelSize) {
        return (ImageButtonConfig) super.setLabelSize(labelSize);
    }

    @Override
    public ButtonConfig setFontSize(int fontSize) {
        return fontSizeChained(fontSize);
    }

    @Override
    public ButtonConfig setLabelSize(int labelSize) {
        return labelSizeChained(labelSize);
    }
}
