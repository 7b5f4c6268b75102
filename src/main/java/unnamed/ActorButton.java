/*
 * A scene2d group that draws a button from a config: a background image, a label scaled to fit, an
 * optional non-touchable overlay icon and a listener that shrinks the button while pressed. The
 * constructor runs init, which calls buildScene, updateLayout and addRootActors in that order, and
 * subclasses replace those three steps. Because init runs inside the ActorButton constructor,
 * subclass overrides run before the subclass's own field initializers. Fields those overrides set
 * must therefore have no initializers.
 */
package unnamed;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;

public class ActorButton<T extends ButtonConfig> extends DisableableGroup implements Lifecycle {

    public Image background;
    protected Image icon;
    protected ActorGestureListener gestureListener;

    private T config;

    public ActorButton(T config){
        this.config = config;
        init();
    }

    final void init(){
        buildScene();
        updateLayout();
        addRootActors();
    }

    @Override
    public void buildScene() {
        createBackground();
        setupGestures();
        styleLabel();
        final TextureRegion overlay = config.overlay;
        if (overlay != null) {
            icon = new Image(overlay);
            icon.setTouchable(Touchable.disabled);
        }
    }

    @Override
    public void updateLayout() {
        // The label is scaled to fit 70% of the button's width and then centered horizontally
        // using its scaled width.
        ActorUtils.fitLabelScale(config.label, config.labelSize, config.fontSize, getWidth() * 0.7f);
        config.label.setX((getWidth() - ActorUtils.getLabelWidth(config.label)) / 2f);
        positionLabel(getConfig().label);
        centerIcon();
    }

    protected final void centerIcon() {
        if (icon != null) {
            icon.setX((getWidth() - icon.getWidth()) / 2f);
            icon.setY((getHeight() - icon.getHeight()) / 2f);
        }
    }

    protected final void positionLabel(Label label) {
        // Vertically centered, then raised by 6% of the button's height: a height of 100 and a
        // label height of 40 give y = 30 + 6 = 36.
        label.setY((getHeight() - label.getHeight()) / 2f + getHeight() * 0.06f);
    }

    @Override
    public void addRootActors() {
        ActorUtils.addIfNotNull(this, icon);
        addActor(background);
        addActor(config.label);
    }

    final void createBackground() {
        background = new Image(config.image);
    }

    /**
     * setOrigin(Align.center) reads the current size, so it has to follow matchSize; the press
     * scaling then shrinks the button around its middle.
     */
    final void setupGestures() {
        ActorUtils.matchSize(this, background);
        setOrigin(Align.center);
        gestureListener = new PressScaleListener(this, true, config.soundName);
        addListener(gestureListener);
    }

    final void styleLabel() {
        ActorUtils.setLabelScale(config.label, config.labelSize, config.fontSize);
    }

    public T getConfig() {
        return config;
    }
}
