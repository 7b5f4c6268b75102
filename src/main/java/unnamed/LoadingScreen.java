/*
 * Hosts an inner FontLoadingScreen and hands it input, resize, render, hide and dispose while it
 * exists; the outer screen itself has no assets, an empty name and no bar layout. The inner screen
 * is created on each resume and disposed and dropped on pause, so every forwarding method first
 * checks it for null. On stage setup the outer stage fades in and only then takes input. The inner
 * screen's back action returns through the game.
 */
package unnamed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class LoadingScreen extends TilesScreen<EmptyState> {

    /**
     * Set only between resume and pause; while it is null each forwarding method does nothing, and
     * getInputProcessor falls back to the base processor.
     */
    private FontLoadingScreen menuScreen;

    public LoadingScreen(PianoTilesGame game) {
        super(game);
        Touchable touchable = Touchable.disabled;
        if (menuScreen != null) {
            menuScreen.getStage().getRoot().setTouchable(touchable);
        }
    }

    @Override
    protected final Asset[] createAssets() {
        return new Asset[]{
        };
    }

    @Override
    public final String getScreenName() {
        return "";
    }

    @Override
    public final BarsPanel createLayout() {
        return null;
    }

    /**
     * Input goes to the inner screen, whose stage holds the cards and the back button.
     */
    @Override
    public InputProcessor getInputProcessor() {
        return menuScreen != null ? menuScreen.getInputProcessor() : super.getInputProcessor();
    }

    @Override
    public void hide() {
        if (menuScreen != null) {
            menuScreen.hide();
        }
    }

    @Override
    public void resize(int width, int height) {
        if (menuScreen != null) {
            menuScreen.resize(width, height);
        }
    }

    @Override
    public void resume() {
        super.resume();
        // A new inner screen is built on every resume, after the base resume, and is resumed and
        // shown before render can reach it.
        menuScreen = new FontLoadingScreen(game);
        menuScreen.resume();
        menuScreen.show();
    }

    @Override
    public void render(float delta) {
        if (menuScreen != null) {
            menuScreen.render(delta);
        }
    }

    @Override
    public void dispose() {
        if (menuScreen != null) {
            menuScreen.dispose();
        }
    }

    @Override
    public void pause() {
        if (menuScreen != null) {
            // Pause disposes the inner screen and drops it, so the next resume builds a new one
            // instead of resuming this one.
            menuScreen.dispose();
            menuScreen = null;
        }
    }

    @Override
    public final void onStageReady(final Stage stage) {
        super.onStageReady(stage);
        // The stage starts fully transparent and fades in over one second; only after the fade
        // does the last action give input to this stage, and returning true ends that action.
        stage.addAction(Actions.sequence(
                Actions.alpha(0f),
                Actions.fadeIn(1f),
                new Action() {
                    @Override
                    public final boolean act(float delta) {
                        Gdx.input.setInputProcessor(stage);
                        return true;
                    }
                }
        ));
    }

    @Override
    protected final void clearAssets() {
        // Replaces the asset list with an empty array, the same as the empty list createAssets
        // returns.
        assets = new Asset[0];
    }

    /**
     * A MoreAppsScreen variant whose header, title and description fonts all load from the same
     * bundled TTF file.
     */
    final class FontLoadingScreen extends MoreAppsScreen {
        private FontLoadingScreen(PianoTilesGame pianoTilesGame) {
            super(pianoTilesGame, pianoTilesGame.services.getAnalytics(), Analyst.get());
        }

        @Override
        public final FileHandle headerFontFile() {
            return Gdx.files.internal("fonts/OfficinaSansBlackC.ttf");
        }

        @Override
        public final FileHandle titleFontFile() {
            return Gdx.files.internal("fonts/OfficinaSansBlackC.ttf");
        }

        @Override
        public final FileHandle descriptionFontFile() {
            return Gdx.files.internal("fonts/OfficinaSansBlackC.ttf");
        }

        @Override
        public final void showLoading() {
            PianoTilesGame pianoTilesGame = LoadingScreen.this.getGame();
            // The inner screen's back leads back to the screen that opened it.
            pianoTilesGame.goBack();
        }
    }
}
