/*
 * A screen whose stage holds one full-screen black image and is drawn only while active is true.
 * The two nested actions, when run as scene2d actions, hand input back to the game's current
 * screen: RestoreInputAction also clears active, which stops this screen from rendering.
 * TransitionEndAction picks its input path by whether the promo screen is shown and then runs an
 * optional callback. No assets and no layout are created.
 */
package unnamed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class FadeScreen extends TilesScreen<EmptyState> {

    public FadeScreen(final PianoTilesGame game) {
        super(game);
    }

    @Override
    public final void onStageReady(Stage stage) {
        super.onStageReady(stage);
        // The 1x1 pixmap is disposed as soon as the texture is created from it. The texture is
        // registered with addDisposable, and FillingImage stretches it over the whole stage.
        final Pixmap p = new Pixmap(1, 1, Pixmap.Format.RGB565);
        p.setColor(Color.BLACK);
        p.fill();
        final Texture t = new Texture(p);
        addDisposable(t);
        p.dispose();
        overlay = new FillingImage(this, t);
        addActor2(overlay);
    }

    @Override
    protected final Asset[] createAssets() {
        return new Asset[0];
    }

    public Image overlay;
    /**
     * render draws the stage only while this is true; RestoreInputAction sets it to false.
     */
    public boolean active = true;

    /**
     * act returns true, so the action finishes after its first step.
     */
    public final class RestoreInputAction extends Action {
        @Override
        public final boolean act(float delta) {
            active = false;
            Gdx.input.setInputProcessor(getGame().getScreen().getInputProcessor());
            return true;
        }
    }

    @Override
    public void render(float delta) {
        // Until onStageReady has run, stage may be null, and nothing is drawn.
        if (active && stage != null) {
            stage.act(delta);
            stage.draw();
        }
    }

    @Override
    public final BarsPanel createLayout() {
        return null;
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public final String getScreenName() {
        return "";
    }

    public static final class TransitionEndAction extends Action {
        final FadeScreen screen;
        final Runnable runnable;

        public TransitionEndAction(final FadeScreen screen, final Runnable runnable) {
            super();
            this.screen = screen;
            this.runnable = runnable;
        }

        @Override
        public final boolean act(float delta) {
            // isPromoScreenShown() picks between setting the current screen's processor directly and
            // restoreInputProcessor.
            if (!screen.getGame().isPromoScreenShown()) {
                Gdx.input.setInputProcessor(screen.getGame().getScreen().getInputProcessor());
            } else {
                screen.getGame().restoreInputProcessor();
            }
            // The runnable is optional and runs after input has been handed back.
            if (runnable != null) {
                runnable.run();
            }
            return true;
        }
    }

    static final class FillingImage extends Image {
        final FadeScreen screen;

        FillingImage(final FadeScreen screen, final Texture texture) {
            super(texture);
            this.screen = screen;
            this.setFillParent(true);
        }
    }
}
