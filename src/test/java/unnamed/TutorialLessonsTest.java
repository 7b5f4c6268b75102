package unnamed;

import static com.dradario.tiles.android.GameDriver.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.scenes.scene2d.Actor;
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

/** The in-level lessons as the running program shows them: level 0's start, levels 1-3's bonuses. */
@RunWith(AndroidHost.Host.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class TutorialLessonsTest {
    private GameDriver game;

    @After
    public void tearDown() {
        if (game != null) game.stop();
    }

    private static void storeTarget(String target) {
        RuntimeEnvironment.getApplication().getSharedPreferences("piano_tiles", Context.MODE_PRIVATE).edit()
                .putString("TUTORIAL_TARGET_KEY ", target).commit();
    }

    private static boolean stageHolds(Stage stage, Class<?> type) {
        for (Actor actor : stage.getActors()) {
            if (type.isInstance(actor)) return true;
        }
        return false;
    }

    private static boolean shows(ResultPopup popup, String text) {
        for (Actor child : popup.getChildren()) {
            if (child instanceof Label && ((Label) child).getText().toString().equals(text)) return true;
        }
        return false;
    }

    @Test
    public void levelZeroTeachesTheStartThenAMissPausesBehindTheMissWindow() throws Exception {
        storeTarget("GAME");
        game = GameDriver.start(TilesGameScreen.class);
        TilesGameScreen level = game.screen(TilesGameScreen.class);
        String startText = GameDriver.onGame(() -> level.localize("tiles_game_tutorial_start"));
        GameDriver.waitUntil(() -> {
            for (Actor actor : level.getStage().getActors()) {
                if (actor instanceof ResultPopup && shows((ResultPopup) actor, startText)) return true;
            }
            return false;
        });

        GameDriver.tap(((BonusSelectPopup) field(level, "startBonusesPopup")).startButton);
        // The count-in runs, then the tiles move.
        GameDriver.waitUntil(() -> !level.controller.tilesManager.paused);
        GameDriver.tap((Actor) field(level, "touchArea"));
        GameDriver.waitUntil(() -> stageHolds(level.getStage(), TutorialMissDialog.class));
        assertTrue(GameDriver.onGame(() -> level.controller.tilesManager.paused));
    }

    @Test
    public void levelsOneToThreeEachHintAtTheirOwnStartBonus() throws Exception {
        storeTarget("TURNED_OFF");
        game = GameDriver.start(MenuScreen.class);
        PianoTilesGame app = game.screen(MenuScreen.class).getGame();
        GameDriver.onGame(() -> {
            app.route(TilesRouter.Action.MENU_JOURNEY_CLICKED);
            return null;
        });
        for (int levelIndex = 1; levelIndex <= 3; levelIndex++) {
            game.waitForScreen(MapScreen.class);
            final int chosen = levelIndex;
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
            assertSame(((List<?>) field(bonuses, "bonusItems")).get(levelIndex - 1), field(bonuses, "tutorialBonus"));
            // The lesson's bonus is free: a tap takes it, no crystal goes, the hint leaves
            StartBonusView free = (StartBonusView) field(bonuses, "tutorialBonus");
            int crystals = GameDriver.onGame(() -> app.services.getCurrencyManager().getCurrencyStore().getCurrency(CurrencyType.HARD));
            GameDriver.waitUntil(() -> Gdx.input.getInputProcessor() == level.getStage());
            GameDriver.tap(free);
            assertTrue(free.model.isBought());
            assertEquals(crystals, (int) GameDriver.onGame(() -> app.services.getCurrencyManager().getCurrencyStore().getCurrency(CurrencyType.HARD)));
            assertFalse(GameDriver.onGame(() -> ((Actor) field(bonuses, "tutorialHint")).hasParent()));
            GameDriver.onGame(() -> {
                app.route(TilesRouter.Action.GAME_BACK_CLICKED);
                return null;
            });
        }
    }
}
