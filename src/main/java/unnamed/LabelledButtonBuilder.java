/*
 * Button configuration that adds a cost label and forces the image to the right of the text; its
 * size setters are rerouted so that every path ends in the parent's chained setters.
 */
package unnamed;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dradario.tiles.ui.actor.button.TextualButtonWithImage;

public final class LabelledButtonBuilder extends ImageButtonConfig {
    /**
     * Placed and added to the button by LabelledImageButton.
     */
    final Label costLabel;

    public LabelledButtonBuilder(final TextureRegion imageRegion, final Label label, final TextureRegion imageRegion2, final Label costLabel) {
        super(imageRegion, label, imageRegion2);
        this.costLabel = costLabel;
    }

    @Override
    public final ImageButtonConfig setImagePosition(final TextualButtonWithImage.ImagePosition imagePosition) {
        // The requested position is ignored; this builder always uses RIGHT.
        return (LabelledButtonBuilder) super.setImagePosition(TextualButtonWithImage.ImagePosition.RIGHT);
    }

    @Override
    public final ImageButtonConfig labelSizeChained(final int labelSize) {
        return this.withSoftCost(labelSize);
    }

    @Override
    public final ImageButtonConfig fontSizeChained(final int fontSize) {
        return this.withHardCost(fontSize);
    }

    /**
     * The plain and the chained label-size setters both end in withSoftCost, and both font-size
     * setters end in withHardCost, so each pair behaves the same.
     */
    @Override
    public final ButtonConfig setLabelSize(final int labelSize) {
        return this.withSoftCost(labelSize);
    }

    @Override
    public final ButtonConfig setFontSize(final int fontSize) {
        return this.withHardCost(fontSize);
    }

    /**
     * The cast assumes that the parent's chained setter returns this same builder.
     */
    public final LabelledButtonBuilder withHardCost(final int fontSize) {
        return (LabelledButtonBuilder)super.fontSizeChained( fontSize);
    }

    private LabelledButtonBuilder withSoftCost(final int labelSize) {
        return (LabelledButtonBuilder)super.labelSizeChained( labelSize);
    }
}
