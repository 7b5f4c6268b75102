/*
 * Lays out an energy countdown: a background widened to 1.2 times its width that also sets the
 * group's size, a heart icon scaled to 85% around its centre, and a countdown label right of the
 * icon, each centred vertically. The constructor builds, lays out and then adds the actors,
 * because layout needs both the actors and the group size.
 */
package unnamed;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public final class EnergyTimerPanel extends Group implements Lifecycle {
    CountdownLabel timer;
    private Image background;
    private Image icon;
    private final Style style;

    public EnergyTimerPanel(Style style) {
        this.style = style;
        buildScene();
        updateLayout();
        addRootActors();
    }

    @Override
    public final void buildScene() {
        background = new Image(style.background);
        background.setWidth(background.getWidth() * 1.2F);
        ActorUtils.matchSize(this, background);
        setOrigin(1);
        icon = new Image(style.icon);
        icon.setOrigin(1);
        icon.setScale(0.85F);
        Label.LabelStyle labelStyle = new Label.LabelStyle(style.font.font, Color.WHITE);
        timer = new CountdownLabel(labelStyle, true, null);
    }

    @Override
    public final void updateLayout() {
        icon.setY(ActorUtils.getCenterOffsetY(icon, this));
        timer.setX(icon.getRight());
        timer.setY(ActorUtils.getCenterOffsetY(timer, this));
    }

    @Override
    public final void addRootActors() {
        addActor(background);
        addActor(icon);
        addActor(timer);
    }

    /**
     * The caller fills all three fields before constructing the panel, since buildScene reads each
     * of them.
     */
    public static final class Style {
        public Drawable background;
        public Drawable icon;
        public FontAsset font;
    }
}
