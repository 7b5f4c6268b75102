package unnamed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Black full-screen overlay drawn only while active; RestoreInputAction switches it off and hands
 * input back.
 */
public class FadeScreen extends BaseScreen2<EmptyState> {

    public FadeScreen(final PianoTilesGame game) {
        super(game);
    }

    @Override
    public final void onStageReady(Stage stage) {
        super.onStageReady(stage);
        final Pixmap p = new Pixmap(1, 1, Pixmap.Format.RGB565);
        p.setColor(Color.BLACK);
        p.fill();
        // The texture is built from the pixmap on creation, so the pixmap is disposed right after;
        // the texture goes with the screen via addDisposable.
        final Texture t = new Texture(p);
        addDisposable(t);
        p.dispose();
        overlay = new FadeScreen$2(this, t);
        addActor2(overlay);
    }

    @Override
    protected final Asset[] createAssets() {
        return new Asset[0];
    }

    public Image overlay;
    public boolean active = true;

    public final class RestoreInputAction extends Action {
        @Override
        public final boolean act(float delta) {
            // Once false, render stops acting and drawing the stage; returning true ends the
            // action after one step.
            active = false;
            Gdx.input.setInputProcessor(getGame().getScreen().getInputProcessor());
            return true;
        }
    }

    @Override
    public void render(float delta) {
        // Nothing is drawn before the stage exists or after the overlay is switched off.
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
}
