/*
 * Shows a centred number that counts down from the configured resume value, then calls the finish
 * listener and removes itself. show runs the build, size, layout and add steps in a fixed order.
 * The group is as wide as the world and as tall as the label.
 */
package unnamed;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class ResumeCountdown extends Group implements Lifecycle {

    private final int count;
    final Params params;
    final float width = GameConfig.getInstance().worldWidth;
    final FinishListener listener;

    Label countdownLabel;

    public interface FinishListener {

        void onFinished();
    }

    public static final class Params {
        public FontAsset assets;
    }

    public ResumeCountdown(Params params, FinishListener listener) {
        this.params = params;
        this.listener = listener;
        // The starting number comes from the general feature configuration when the countdown is
        // built.
        count = GameConfig.getInstance().generalFeature.resumeCountdown;
    }

    public final void show() {
        // buildScene must come first, because the height is taken from the label. layoutChildren
        // needs the width set here.
        buildScene();
        setSize(width, countdownLabel.getHeight());
        updateLayout();
        addRootActors();
    }

    @Override
    public void buildScene() {
        countdownLabel = new Label(String.valueOf(count), createLabelStyle());
        countdownLabel.setAlignment(Align.center);
        // A centre origin makes any scaling or rotation of the label pivot around its middle.
        countdownLabel.setOrigin(Align.center);

        // The final action passed to countdownAction queues a sequence on the group: the finish
        // listener first, then removal of the group.
        Action countdown = TileActions.countdownAction(countdownLabel, count, new Action() {
            @Override
            public boolean act(float delta) {
                addAction(Actions.sequence(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinished();
                    }
                }), Actions.removeActor()));

                // Returning true ends this action after its first act, so the sequence is queued
                // only once.
                return true;
            }
        });

        countdownLabel.addAction(countdown);
    }

    protected final Label.LabelStyle createLabelStyle() {
        return new Label.LabelStyle(params.assets.font, Color.WHITE);
    }

    @Override
    public void updateLayout() {
        // Only the x is set; the label stays at y 0 because the group's height matches the label's
        // height.
        countdownLabel.setX((width - countdownLabel.getWidth()) / 2);
    }

    @Override
    public void addRootActors() {
        addActor(countdownLabel);
    }
}
