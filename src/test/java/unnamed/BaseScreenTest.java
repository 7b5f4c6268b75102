/*
 * Runs BaseScreen inside a real LWJGL3 application. runInWindow starts the application on its own
 * thread with a TestGame whose create() runs the test body on the rendering thread, records any
 * failure, and exits. The calling thread waits for it and rethrows that failure. MenuLikeScreen
 * counts calls to createAssets, onStageReady, onEnter and handleBack. That lets the test check the
 * lifecycle: showing loads assets, builds a stage and enters; pause drops the stage and unloads
 * the assets; resume loads, builds and enters again; showing again without a pause keeps the
 * stage.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.scenes.scene2d.Stage;

import org.junit.Test;

/**
 * Runs the screen base in a real LWJGL3 window (a display is needed, as for the game).
 */
public class BaseScreenTest {

    /**
     * Application listener whose only job is to run one test body once the GL context exists.
     */
    static final class TestGame extends GameApp {
        final Runnable body;
        Throwable failure;

        TestGame(Runnable body) {
            super(null);
            this.body = body;
        }

        @Override
        public void create() {
            // Screens load their assets through this manager, so it has to exist before the body
            // shows a screen.
            assetManager = new AssetManager();
            try {
                body.run();
            } catch (Throwable e) {
                failure = e;
            }
            // Exits whether or not the body failed, so the application loop ends and the waiting
            // join returns.
            Gdx.app.exit();
        }

        @Override
        public String getGameId() {
            return "test";
        }
    }

    static final class MenuLikeScreen extends BaseScreen<GameApp, PortraitViewport> {
        FontAsset font;
        ParticleEffectAsset effect;
        int created, stageReady, entered, backs;

        MenuLikeScreen(GameApp game) {
            super(game, new PortraitViewport(GameApp.WIDTH, GameApp.HEIGHT));
        }

        @Override
        protected Asset[] createAssets() {
            // Counts each load: one on the first show, one more on the resume after a pause.
            created++;
            atlas = new AtlasAsset(assetManager, "menu_screen/menu_screen");
            // The font is built only for the characters of "Journey", and the test checks that 'J'
            // has a glyph.
            font = FontAsset.builder("OfficinaSansBlackC").options().addCharacters("Journey").buildFont();
            effect = new ParticleEffectAsset("data/particles/particles_piano", "gfx/particles");
            return new Asset[]{atlas, font, effect};
        }

        @Override
        public void onStageReady(Stage stage) {
            stageReady++;
        }

        @Override
        public void onEnter() {
            entered++;
        }

        @Override
        protected boolean handleBack() {
            backs++;
            // Returning true marks the back key as handled, which is why stage.keyDown(BACK)
            // returns true.
            return true;
        }
    }

    private static void runInWindow(Runnable body) throws Throwable {
        final TestGame game = new TestGame(body);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
                config.disableAudio(true);
                config.setWindowedMode(360, 640);
                new Lwjgl3Application(game, config);
            }
        });
        thread.start();
        // Waits up to 120 s for the window thread. If it times out, failure may still be null, and
        // the holder check in the test then catches a body that never ran.
        thread.join(120000);
        // Rethrown on the JUnit thread so that a failure inside the window fails the test.
        if (game.failure != null) throw game.failure;
    }

    @Test
    public void screenLoadsItsAssetsBuildsItsStageReleasesThemOnPauseAndEntersAgainOnResume() throws Throwable {
        final MenuLikeScreen[] holder = new MenuLikeScreen[1];
        runInWindow(new Runnable() {
            @Override
            public void run() {
                GameApp game = (GameApp) Gdx.app.getApplicationListener();
                MenuLikeScreen screen = new MenuLikeScreen(game);
                holder[0] = screen;
                game.showScreen(screen);

                assertSame(screen, game.getCurrentScreen());
                assertEquals(1, screen.created);
                for (String region : new String[]{"button_bg", "journey_icon", "jukebox_icon", "store_icon", "top_icon", "tutorial_arrow"}) {
                    assertNotNull(region, screen.atlas.findRegion(region));
                }
                assertNotNull(screen.font.font.getData().getGlyph('J'));
                assertEquals(1, screen.effect.effect.getEmitters().size);
                Stage stage = screen.getStage();
                assertNotNull(stage);
                assertSame(stage, screen.getInputProcessor());
                assertEquals(1, screen.stageReady);
                assertEquals(1, screen.entered);

                assertTrue(stage.keyDown(Input.Keys.BACK));
                assertEquals(1, screen.backs);

                // Pausing drops the stage and unloads the atlas, which was asked for as
                // "menu_screen/menu_screen" and is tracked by the asset manager as
                // "gfx/menu_screen/menu_screen.pack".
                screen.pause();
                assertNull(screen.getStage());
                assertFalse(game.assetManager.isLoaded("gfx/menu_screen/menu_screen.pack"));

                // Resumed after the release: entered again on a new stage, which takes the input.
                screen.resume();
                assertEquals(2, screen.created);
                assertTrue(game.assetManager.isLoaded("gfx/menu_screen/menu_screen.pack"));
                assertNotSame(stage, screen.getStage());
                assertEquals(2, screen.stageReady);
                assertEquals(2, screen.entered);
                // After the resume the new stage must also be the active input processor, not only
                // the one the screen reports.
                assertSame(screen.getStage(), Gdx.input.getInputProcessor());

                // Shown again without a pause: same stage, entered once more.
                Stage kept = screen.getStage();
                screen.show();
                assertSame(kept, screen.getStage());
                assertEquals(2, screen.stageReady);
                assertEquals(3, screen.entered);
                screen.dispose();
            }
        });
        // Proves the body ran. If the window never started, failure would stay null and nothing
        // else here would fail.
        assertNotNull(holder[0]);
    }
}
