/*
 * Runs the whole program under the Robolectric host and steers it through GameDriver. Game state
 * is read on the game thread through onGame, and private fields through GameDriver.field, while
 * taps and waits come from the test thread. The tutorial target in the "piano_tiles" preferences
 * is written before start to choose where a run begins. lessonControls drives the full-tutorial
 * test: it gives the actors that end the current lesson, an empty array between lessons, and null
 * once the level's stage is gone.
 */
package unnamed;

import static com.dradario.tiles.android.GameDriver.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dradario.tiles.android.AndroidHost;
import com.dradario.tiles.android.GameDriver;
import com.dradario.tiles.currency.CurrencyType;
import com.dradario.tiles.router.TilesRouter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

/** The in-level lessons as the running program shows them: level 0's start and lessons, levels 1-3's bonuses. */
@RunWith(AndroidHost.Host.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class TutorialLessonsTest {
    /**
     * Set by each test once started; it stays null if start fails, hence the check in tearDown.
     */
    private GameDriver game;

    @After
    public void tearDown() {
        if (game != null) game.stop();
    }

    /**
     * The key, trailing space included, matches the one TutorialStartTest reads back; commit
     * writes synchronously, so the value is in place before the game starts.
     */
    private static void storeTarget(String target) {
        RuntimeEnvironment.getApplication().getSharedPreferences("piano_tiles", Context.MODE_PRIVATE).edit()
                .putString("TUTORIAL_TARGET_KEY ", target).commit();
    }

    /**
     * Looks at top-level actors only; actors nested in groups are not found.
     */
    private static boolean stageHolds(Stage stage, Class<?> type) {
        for (Actor actor : stage.getActors()) {
            if (type.isInstance(actor)) return true;
        }
        return false;
    }

    /** What ends the lesson the level shows: a tile lesson's zones (both at once), a star lesson's button; none between lessons, null once the level has left. */
    private static Actor[] lessonControls(TilesGameScreen level) throws Exception {
        // A null stage is taken to mean the level has left the screen, which ends the caller's
        // loop.
        if (level.getStage() == null) return null;
        for (Actor actor : level.getStage().getActors()) {
            // A double tile lesson counts only while its tileHighlight zones are in the tree; all
            // of their children are returned, to be tapped in one go.
            Actor zones = actor instanceof TutorialDoubleTileDialog ? (Actor) field(actor, "tileHighlight") : null;
            if (zones != null && zones.hasParent()) return ((Group) zones).getChildren().toArray(Actor.class);
            ResultPopup star = actor instanceof TutorialStarDialog ? ((GameWindow) actor).contentD : null;
            // A star lesson's contentD counts once it is attached and has no actions left running,
            // that is, once it has slid in; its private content actor is the one tapped.
            if (star != null && star.hasParent() && !star.hasActions()) return new Actor[]{(Actor) field(star, "content")};
        }
        return new Actor[0];
    }

    private static boolean shows(ResultPopup popup, String text) {
        for (Actor child : popup.getChildren()) {
            if (child instanceof Label && ((Label) child).getText().toString().equals(text)) return true;
        }
        return false;
    }

    /** Taps level 0's start button once the level takes touches and the start lesson's window has slid in (passing over the button). */
    private static void startLevelZero(TilesGameScreen level) throws Exception {
        // The start text is localized on the game thread, so the comparison uses the same string a
        // label shows.
        String startText = GameDriver.onGame(() -> level.localize("tiles_game_tutorial_start"));
        GameDriver.waitUntil(() -> {
            // The level's stage must first be the input processor, or a tap would not reach it.
            if (Gdx.input.getInputProcessor() != level.getStage()) return false;
            for (Actor actor : level.getStage().getActors()) {
                // A popup that shows the start text and has no actions left has finished its slide
                // over the button.
                if (actor instanceof ResultPopup && shows((ResultPopup) actor, startText) && !actor.hasActions()) return true;
            }
            return false;
        });
        GameDriver.tap(((BonusSelectPopup) field(level, "startBonusesPopup")).startButton);
    }

    @Test
    public void levelZeroTeachesTheStartThenAMissPausesBehindTheMissWindow() throws Exception {
        // With GAME as the target, start waits for the level screen rather than the menu.
        storeTarget("GAME");
        game = GameDriver.start(TilesGameScreen.class);
        TilesGameScreen level = game.screen(TilesGameScreen.class);
        startLevelZero(level);
        // The count-in runs, then the tiles move; the start bonuses popup, sliding away, takes no more touches.
        GameDriver.waitUntil(() -> !level.controller.tilesManager.paused && !((Actor) field(level, "startBonusesPopup")).hasParent());
        // A tap on touchArea itself, not on a tile, is the miss; the miss window must appear, and
        // the tiles must stay paused behind it.
        GameDriver.tap((Actor) field(level, "touchArea"));
        GameDriver.waitUntil(() -> stageHolds(level.getStage(), TutorialMissDialog.class));
        assertTrue(GameDriver.onGame(() -> level.controller.tilesManager.paused));
    }

    @Test
    public void aFirstRunTakesEveryLessonOfTheTutorialLevelThenTheMapOffersLevelOne() throws Exception {
        game = GameDriver.start(MenuScreen.class);
        // No target is stored, as on a first run, so the first menu button leads into the tutorial
        // level.
        GameDriver.tap(((List<Actor>) field(game.screen(MenuScreen.class), "menuButtons")).get(0));
        game.waitForScreen(TilesGameScreen.class);
        TilesGameScreen level = game.screen(TilesGameScreen.class);
        startLevelZero(level);
        // Every tile is left to fall into its lesson; a double tile's takes two fingers
        int mostFingers = 0;
        // Three minutes for the whole tutorial level.
        long end = System.currentTimeMillis() + 180000;
        // Each pass reads the current controls on the game thread: an empty array means no lesson
        // is up, so the loop just polls again, and null ends it.
        for (Actor[] controls; (controls = GameDriver.onGame(() -> lessonControls(level))) != null; ) {
            assertTrue("the tutorial level did not end", System.currentTimeMillis() < end);
            // All the controls go to a single tap call.
            if (controls.length > 0) GameDriver.tap(controls);
            mostFingers = Math.max(mostFingers, controls.length);
        }
        assertEquals(2, mostFingers);
        game.waitForScreen(CompleteScreen.class);
        CompleteScreen complete = game.screen(CompleteScreen.class);
        // Taps only once the complete screen takes input.
        GameDriver.waitUntil(() -> Gdx.input.getInputProcessor() == complete.getStage());
        GameDriver.tap((Actor) field(complete, "mapButton"));
        game.waitForScreen(MapScreen.class);
        MapScreen map = game.screen(MapScreen.class);
        // The key jumps on to the level the tutorial unlocked, the next to play
        GameDriver.waitUntil(() -> (int) field(map, "selectedLevel") == 1);
    }

    @Test
    public void levelsOneToThreeEachHintAtTheirOwnStartBonus() throws Exception {
        // TURNED_OFF skips the tutorial, so the journey route leads to the map.
        storeTarget("TURNED_OFF");
        game = GameDriver.start(MenuScreen.class);
        PianoTilesGame app = game.screen(MenuScreen.class).getGame();
        // Routed on the game thread; the lambda returns null because onGame expects a value.
        GameDriver.onGame(() -> {
            app.route(TilesRouter.Action.MENU_JOURNEY_CLICKED);
            return null;
        });
        for (int levelIndex = 1; levelIndex <= 3; levelIndex++) {
            game.waitForScreen(MapScreen.class);
            final int chosen = levelIndex;
            // selectedLevel is set by reflection to pick the level without tapping the map;
            // MAP_LEVEL_SELECTED then opens it.
            GameDriver.onGame(() -> {
                Field selected = MapScreen.class.getDeclaredField("selectedLevel");
                selected.setAccessible(true);
                selected.set(app.getScreen(), chosen);
                app.route(TilesRouter.Action.MAP_LEVEL_SELECTED);
                return null;
            });
            game.waitForScreen(TilesGameScreen.class);
            TilesGameScreen level = game.screen(TilesGameScreen.class);
            BonusSelectPopup bonuses = GameDriver.onGame(() -> (BonusSelectPopup) field(level, "startBonusesPopup"));
            assertTrue(GameDriver.onGame(() -> ((Actor) field(bonuses, "tutorialHint")).hasParent()));
            // Level n hints at entry n - 1 of the popup's list: level 1 the first, level 3 the
            // third.
            assertSame(((List<?>) field(bonuses, "bonusItems")).get(levelIndex - 1), field(bonuses, "tutorialBonus"));
            // The lesson's bonus is free: a tap takes it, no crystal goes, the hint leaves
            StartBonusView free = (StartBonusView) field(bonuses, "tutorialBonus");
            // HARD currency balance before the tap, to show that the lesson's bonus costs nothing.
            int crystals = GameDriver.onGame(() -> app.services.getCurrencyManager().getCurrencyStore().getCurrency(CurrencyType.HARD));
            GameDriver.waitUntil(() -> Gdx.input.getInputProcessor() == level.getStage());
            GameDriver.tap(free);
            assertTrue(free.model.isBought());
            assertEquals(crystals, (int) GameDriver.onGame(() -> app.services.getCurrencyManager().getCurrencyStore().getCurrency(CurrencyType.HARD)));
            assertFalse(GameDriver.onGame(() -> ((Actor) field(bonuses, "tutorialHint")).hasParent()));
            // Back to the map, which the next round waits for.
            GameDriver.onGame(() -> {
                app.route(TilesRouter.Action.GAME_BACK_CLICKED);
                return null;
            });
        }
    }
}
