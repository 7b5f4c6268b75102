/*
 * Image-and-text button that also shows a cost label to the right of its second icon.
 */
package unnamed;

import com.dradario.tiles.ui.actor.button.TextualButtonWithImage;

public final class LabelledImageButton extends TextualButtonWithImage<LabelledButtonBuilder> {
    public LabelledImageButton(final LabelledButtonBuilder config) {
        super(config);
    }

    @Override
    public final void buildScene() {
        super.buildScene();
    }

    @Override
    public final void updateLayout() {
        // Puts the right edge of icon2 at 75% of the width and centres it vertically, then raises
        // it by 8% of the height; for a 200 by 100 button with a 40 by 40 icon it lands at (110,
        // 38).
        this.icon2.setPosition(this.getWidth() * 0.75f - this.icon2.getWidth(), (this.getHeight() - this.icon2.getHeight()) / 2 + this.getHeight() * 0.08f);
        ActorUtils.setLabelScale(this.getModel().costLabel, this.getModel().labelSize, this.getModel().fontSize);
        this.getModel().costLabel.setX(this.icon2.getX() + this.icon2.getWidth());
        this.positionLabel(this.getModel().costLabel);
        this.layoutLabelRight();
        this.positionLabel(this.getModel().label);
    }

    @Override
    public final void addRootActors() {
        super.addRootActors();
        // Added after the parent's actors so the cost label draws on top.
        this.addActor(this.getModel().costLabel);
    }
}
