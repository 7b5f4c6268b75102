/*
 * Adds a centred, wrapped message label to the resume countdown popup, placed above the countdown
 * label. It relies on the parent class for the other actors and for the order in which the build,
 * layout and add steps run.
 */
package unnamed;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public final class MessagePopup extends ResumeCountdown {
    private final String message;

    private Label messageLabel;

    public MessagePopup(String message, Params params, FinishListener listener) {
        super(params, listener);
        this.message = message;
    }

    @Override
    public void buildScene() {
        super.buildScene();

        messageLabel =
                new Label(message, createLabelStyle());
        // Scaled from 50 and the asset font size. Wrapping needs a width, so the width is set
        // before wrap is turned on, and the height is taken from the preferred height afterwards
        // so it fits the wrapped lines.
        ActorUtils.setLabelScale(messageLabel, 50, params.assets.parameter.size);
        messageLabel.setAlignment(Align.center);
        messageLabel.setWidth(width * .8f);
        messageLabel.setWrap(true);
        messageLabel.setHeight(messageLabel.getPrefHeight());
    }

    @Override
    public void updateLayout() {
        super.updateLayout();
        messageLabel.setX((width - messageLabel.getWidth())/2);
        // Puts the label's bottom one and a half countdown-label heights above the bottom, centred
        // within width.
        messageLabel.setY(countdownLabel.getHeight() * 1.5f);
    }

    @Override
    public void addRootActors() {
        // Added before the parent's actors, so the message draws beneath them.
        addActor(messageLabel);
        super.addRootActors();
    }
}
