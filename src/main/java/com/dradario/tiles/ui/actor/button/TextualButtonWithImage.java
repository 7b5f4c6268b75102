/*
 * Lays out a label together with an icon according to the config's imagePosition. LEFT pins the
 * icon near the left edge and fits the label to its right. RIGHT shrinks the icon and holds it
 * near the right edge, with the label centred to its left. CENTER centres icon and label as one
 * group. Every position is recomputed from the button's current size on each updateLayout.
 */
package com.dradario.tiles.ui.actor.button;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import unnamed.ActorButton;
import unnamed.ImageButtonConfig;
import unnamed.ActorUtils;

public class TextualButtonWithImage<T extends ImageButtonConfig> extends ActorButton<ImageButtonConfig> {
    protected Image icon2;

    public static enum ImagePosition {
        LEFT,
        CENTER,
        RIGHT
    }

    public TextualButtonWithImage(T model) {
        super(model);
    }

    @Override
    public void buildScene() {
        super.buildScene();
        // The icon must exist before addRootActors and updateLayout use it.
        createIcon();
    }

    @Override
    public void updateLayout() {
        positionLabel(getModel().label);
        centerIcon();

        switch (getModel().imagePosition) {
            case LEFT:
                keepIconOnLeftEdge();
                scaleAndMoveLabelOnRight();
                break;

            case RIGHT:
                scaleIconToMatchButton();
                keepIconOnRightEdge();
                layoutLabelRight();
                break;

            case CENTER:
                scaleLabelToMatchButton();
                // The icon is scaled to 60% of the button height, so it can grow here. For
                // example, height 100 and icon height 30 give 2.0.
                float scaleFactor = getHeight() * 0.6f / icon2.getHeight();
                centerImageWithLabel(scaleFactor);
                break;

            default:
                break;
        }
    }

    private void keepIconOnLeftEdge() {
        icon2.setPosition(0.1f * getWidth(), (getHeight() - icon2.getHeight()) / 2.0f);
    }

    private void scaleAndMoveLabelOnRight() {
        Label label = getModel().label;
        // With width 200 and icon width 40, the label gets 100 units just right of the icon and is
        // centred there; this needs the icon placed first.
        float width = 0.7f * getWidth() - icon2.getWidth();
        ActorUtils.fitLabelScale(label, getModel().labelSize, getModel().fontSize, width);
        label.setX(icon2.getX() + icon2.getWidth() + (width - ActorUtils.getLabelWidth(label)) / 2.0f);
    }

    private void scaleIconToMatchButton() {
        scaleActorToMatchButton(icon2);
    }

    // only shrinks the image, never enlarges it
    private float scaleActorToMatchButton(Image img) {
        // Height 50 with image height 60 gives about 0.83, which is applied; height 100 gives
        // 1.67, which is only returned.
        float scaleFactor = 0.6f * this.getHeight() / img.getHeight();
        if (scaleFactor < 1.0f) {
            img.setScale(scaleFactor);
        }
        return scaleFactor;
    }

    private void keepIconOnRightEdge() {
        // Uses the scaled size, so the scaling must come first. The icon's right edge sits at 85%
        // of the width, raised 7% of the height above centre.
        icon2.setPosition(0.85f * this.getWidth() - ActorUtils.getScaledWidth(icon2), (getHeight() - ActorUtils.getScaledHeight(icon2)) / 2.0f + 0.07f * getHeight());
    }

    protected final void layoutLabelRight() {
        Label label = getModel().label;
        float delta = 0.14f * getWidth();
        // The label spans from 14% of the width to the icon's left edge, so the icon must already
        // be positioned.
        float width = icon2.getX() - delta;
        ActorUtils.fitLabelScale(label, getModel().labelSize, getModel().fontSize, width);
        float newX = (width - ActorUtils.getLabelWidth(label)) / 2.0f + delta;
        label.setX(newX);
    }

    private void scaleLabelToMatchButton() {
        Label label = getModel().label;
        ActorUtils.setLabelScale(label, getModel().labelSize, getModel().fontSize);
    }

    private void centerImageWithLabel(float scaleFactor) {
        Label label = getModel().label;
        // Leftover width is split evenly. Width 200, scaled icon 60 and label 80 give margin 30,
        // with the icon at x 110.
        float margin = (this.getWidth() - (icon2.getWidth() * scaleFactor + ActorUtils.getLabelWidth(label))) / 2.0f;
        label.setX(margin);
        icon2.setScale(scaleFactor);
        icon2.setX(ActorUtils.getLabelWidth(label) + label.getX());
        icon2.setY((this.getHeight() - scaleFactor * icon2.getHeight()) / 2.0f + 0.05f * this.getHeight());
    }

    @Override
    public void addRootActors() {
        super.addRootActors();
        addActor(icon2);
    }

    protected final void createIcon() {
        icon2 = new Image(getModel().icon);
    }

    public final T getModel() {
        return (T) super.getConfig();
    }
}
