/*
 * Builds each tutorial dialog directly on a fresh Stage inside a real LWJGL3 application, then
 * drives it without a render loop: clicks and touches call listeners directly, and act advances
 * time in 0.05 s steps. runInWindow runs each body inside create on a thread of its own. It
 * carries any failure back and exits the app, so a test fails on its assertions rather than
 * hanging. The proxy TextProvider returns its first argument, or "test" for a call with no
 * arguments.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dradario.tiles.ui.actor.tiles.Tile;
import com.dradario.tiles.util.TilesShapeGenerator;

import org.junit.Test;

import java.lang.reflect.Proxy;

/**
 * The tutorial windows of the start level in a real LWJGL3 window (a display is needed, as for the
 * game), on the game's own atlas; texts come back as their keys.
 */
public class TutorialDialogsTest {

    /**
     * Test body run inside the application's create, with the assets and an empty stage.
     */
    private interface Body {
        void run(GameWindow.Assets assets, Stage stage);
    }

    private static void runInWindow(final Body body) throws Throwable {
        // One-slot array, so the lambda on the application thread can hand an exception back to
        // the test thread.
        final Throwable[] failure = new Throwable[1];
        final Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.disableAudio(true);
        config.setWindowedMode(360, 640);
        // The Lwjgl3Application constructor runs the application loop and returns only when the
        // app exits, so it gets its own thread, which the test joins.
        Thread thread = new Thread(() -> new Lwjgl3Application(new ApplicationAdapter() {
            @Override
            public void create() {
                try {
                    GameWindow.Assets assets = new GameWindow.Assets();
                    assets.atlas = new TextureAtlas(Gdx.files.internal("gfx/game_screen/game_screen.pack"));
                    assets.smallFont = new BitmapFont();
                    assets.largeFont = new BitmapFont();
                    assets.config = (TextProvider) Proxy.newProxyInstance(TextProvider.class.getClassLoader(),
                            new Class<?>[]{TextProvider.class}, (proxy, method, args) -> args != null ? args[0] : "test");
                    assets.audio = new ShapeBackdrop(TilesShapeGenerator.Shape.CIRCLE, 64, 64);
                    body.run(assets, new Stage());
                } catch (Throwable e) {
                    // Catching Throwable includes AssertionError, so a failed assertion in the
                    // body also reaches the test thread.
                    failure[0] = e;
                }
                // Exits after a failure as well, so the loop ends and join returns.
                Gdx.app.exit();
            }
        }, config));
        thread.start();
        // Waits up to two minutes; if the app has not ended by then, the test goes on and reports
        // only a failure already recorded.
        thread.join(120000);
        if (failure[0] != null) throw failure[0];
    }

    /** Runs the stage for the given seconds, as the render loop does. */
    private static void act(Stage stage, float seconds) {
        // Fixed 0.05 s steps, so 1f gives about 20 calls to act and timed actions finish within
        // one step of their nominal time.
        for (float t = 0; t < seconds; t += 0.05f) {
            stage.act(0.05f);
        }
    }

    /**
     * Fires every ClickListener of each direct ActorButton child with a blank event at (0, 0);
     * buttons nested deeper are not reached.
     */
    private static void click(ResultPopup popup) {
        for (Actor child : popup.getChildren()) {
            if (child instanceof ActorButton) {
                for (EventListener listener : child.getListeners()) {
                    if (listener instanceof ClickListener) {
                        ((ClickListener) listener).clicked(new InputEvent(), 0, 0);
                    }
                }
            }
        }
    }

    /**
     * True if a direct Label child shows exactly this text; nested labels are not searched.
     */
    private static boolean shows(Group group, String text) {
        for (Actor child : group.getChildren()) {
            if (child instanceof Label && ((Label) child).getText().toString().equals(text)) return true;
        }
        return false;
    }

    @Test
    public void missDialogButtonStartsTheCountdownThenTheGameGoesOn() throws Throwable {
        // Counter held in an array so the lambda can change it.
        final int[] actions = new int[1];
        runInWindow((assets, stage) -> {
            TutorialMissDialog dialog = new TutorialMissDialog(assets, () -> actions[0]++);
            stage.addActor(dialog);
            // Before the click only contentD is shown; contentC is not in the tree yet.
            assertTrue(shows(dialog.contentD, "tiles_game_tutorial_miss_1"));
            assertFalse(dialog.contentC.hasParent());

            click(dialog.contentD);
            assertSame(dialog, dialog.contentC.getParent());
            assertTrue(shows(dialog.contentC, "tiles_game_tutorial_miss_2"));
            // At 1 s the run is short of the 2.1 s that three counts of 0.7 s take, so the action
            // has not run yet.
            act(stage, 1f);
            assertEquals(0, actions[0]);
            // Three counts of 0.7 s, then the action runs once and the window leaves.
            act(stage, 2f);
            assertEquals(1, actions[0]);
            assertFalse(dialog.hasParent());
        });
    }

    @Test
    public void starDialogNamesTheStarsAndItsButtonContinues() throws Throwable {
        final int[] clicks = new int[1];
        runInWindow((assets, stage) -> {
            // Each star count picks its own label key; the action is checked only through the
            // second dialog's button.
            TutorialStarDialog one = new TutorialStarDialog(assets, 1, () -> clicks[0]++);
            assertTrue(shows(one.contentD, "tiles_game_tutorial_star_1"));
            TutorialStarDialog two = new TutorialStarDialog(assets, 2, () -> clicks[0]++);
            assertTrue(shows(two.contentD, "tiles_game_tutorial_star_2"));
            // The first dialog's button is never clicked, so the single expected call must come
            // from the second dialog.
            click(two.contentD);
            assertEquals(1, clicks[0]);
        });
    }

    private static final class TileCheck implements TutorialDoubleTileDialog.TileStateCheck {
        final boolean completed;
        int actions;

        TileCheck(boolean completed) {
            this.completed = completed;
        }

        @Override
        public boolean isTileCompleted() {
            return completed;
        }

        @Override
        public void onAction() {
            actions++;
        }
    }

    /**
     * Returns the first TouchZones among the direct children; a dialog without one fails the test.
     */
    private static TouchZones zonesOf(Group dialog) {
        for (Actor child : dialog.getChildren()) {
            if (child instanceof TouchZones) return (TouchZones) child;
        }
        throw new AssertionError("no tap zone");
    }

    /**
     * Casts every listener to InputListener, so the zone is expected to carry only input
     * listeners.
     */
    private static void touch(Actor zone) {
        for (EventListener listener : zone.getListeners()) {
            ((InputListener) listener).touchDown(new InputEvent(), 0, 0, 0, 0);
        }
    }

    @Test
    public void tileDialogTapShowsTheCountdownOnlyWhileTheTileIsNotDone() throws Throwable {
        runInWindow((assets, stage) -> {
            // The dialog is built from assets.tile, here a standalone tile whose slot is set to
            // STANDARD.
            Tile tile = new Tile(null);
            tile.data = new TileSlot();
            tile.data.tilesType = Tile.TilesType.STANDARD;
            assets.tile = tile;

            TileCheck missed = new TileCheck(false);
            TutorialDoubleTileDialog dialog = new TutorialDoubleTileDialog(assets, missed);
            stage.addActor(dialog);
            assertTrue(shows(dialog.contentD, "tiles_game_tutorial_miss_tile_1"));
            // Touching the first zone while the tile is not completed brings in contentC; after 3
            // s the action has run once and the dialog has left the stage.
            touch(zonesOf(dialog).getChildren().first());
            assertSame(dialog, dialog.contentC.getParent());
            act(stage, 3f);
            assertEquals(1, missed.actions);
            assertFalse(dialog.hasParent());

            // Same tap with a completed tile: contentC stays out, and onAction never runs, even
            // after 3 s.
            TileCheck done = new TileCheck(true);
            dialog = new TutorialDoubleTileDialog(assets, done);
            stage.addActor(dialog);
            touch(zonesOf(dialog).getChildren().first());
            assertFalse(dialog.contentC.hasParent());
            act(stage, 3f);
            assertEquals(0, done.actions);
        });
    }
}
