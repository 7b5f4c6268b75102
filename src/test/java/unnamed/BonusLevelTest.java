/*
 * Plays level 4 from the map through PlayLevelTest and GameDriver to check start bonuses, bought
 * in the level's start popup, and falling bonuses during play. Screen internals are reached by
 * field name through field(), and game state is read through GameDriver.onGame, which evaluates a
 * lambda on the game thread and returns its value. Start-bonus tests check the crystal price, the
 * bonus firing when tapped, what a replay and a restart keep, and the store opening when crystals
 * run out. Falling-bonus tests move a level's first bonus to the first points, then measure the
 * board's speed per frame with and without catching it.
 */
package unnamed;

import static com.dradario.tiles.android.GameDriver.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.dradario.tiles.android.AndroidHost;
import com.dradario.tiles.android.GameDriver;
import com.dradario.tiles.bonus.common.IBonus;
import com.dradario.tiles.currency.CurrencyManager;
import com.dradario.tiles.currency.CurrencyType;
import com.dradario.tiles.game.GameController;
import com.dradario.tiles.model.bonuses.FallingBonusModel;
import com.dradario.tiles.ui.actor.popup.PopupType;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** Bonuses in a level played from the map: a start bonus bought before it, a falling bonus during it. */
@RunWith(AndroidHost.Host.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class BonusLevelTest {
    private final PlayLevelTest play = new PlayLevelTest();

    @After
    public void tearDown() {
        play.tearDown();
    }

    /** The program's currency, to be used on the game thread. */
    private static CurrencyManager currency() {
        return ((PianoTilesGame) Gdx.app.getApplicationListener()).services.getCurrencyManager();
    }

    private static int hardCurrency() throws Exception {
        return GameDriver.onGame(() -> currency().getCurrencyStore().getCurrency(CurrencyType.HARD));
    }

    /** The lightning bonus that the level's start bonuses popup offers (second in position order). */
    private static StartBonusView offeredLightning(TilesGameScreen screen) throws Exception {
        // Index 1 of the popup's items in position order, which the tests expect to be the
        // lightning bonus.
        return (StartBonusView) ((List<?>) field(field(screen, "startBonusesPopup"), "bonusItems")).get(1);
    }

    /** Waits until the game leaves the given level's screen for the next one, and returns that. */
    private TilesGameScreen nextLevelScreen(TilesGameScreen left) throws Exception {
        // Waits for the screen object to change, then for a TilesGameScreen, because the old
        // screen stays current until the switch.
        GameDriver.waitUntil(() -> ((PianoTilesGame) Gdx.app.getApplicationListener()).getScreen() != left);
        return play.game.screen(TilesGameScreen.class);
    }

    @Test
    public void aBoughtStartBonusTakesItsPriceAndFiresWhenTapped() throws Exception {
        TilesGameScreen screen = play.openLevel4(() -> null);
        StartBonusView lightning = offeredLightning(screen);
        assertEquals(IBonus.BonusType.LIGHTNING, lightning.model.getBonusBehaviourModel().getType());
        int crystals = hardCurrency();
        GameDriver.tap(lightning);
        // Buying takes exactly the bonus's hard cost from the crystals and marks its model bought.
        assertEquals(crystals - lightning.model.getViewParams().getCostHard(), hardCurrency());
        assertTrue(lightning.model.isBought());

        GameController gc = PlayLevelTest.start(screen);
        List<?> bought = (List<?>) field(screen, "bonusViews");
        assertEquals(1, bought.size());
        // During play the bought bonus appears as the only button. Tapping it sets bonusActive in
        // the game's bonus manager.
        GameDriver.tap((StartBonusButton) bought.get(0));
        assertTrue(GameDriver.onGame(() -> gc.bonusManager.bonusActive));
    }

    @Test
    public void aReplayKeepsTheBoughtStartBonus() throws Exception {
        TilesGameScreen screen = play.openLevel4(() -> null);
        GameDriver.tap(offeredLightning(screen));
        GameController gc = PlayLevelTest.start(screen);
        GameDriver.tap(gc.barButtons.pause);
        PausePopup pause = (PausePopup) field(screen, "pausePopup");
        // The pause popup is tapped only after its actions have finished, so the tap reaches the
        // replay button.
        GameDriver.waitUntil(() -> !pause.hasActions());
        GameDriver.tap(pause.replayButton);
        TilesGameScreen replay = nextLevelScreen(screen);
        GameDriver.waitUntil(() -> replay.controller.state == GameController.State.RESUMED);
        List<?> kept = (List<?>) field(replay, "bonusViews");
        assertEquals(1, kept.size());
        assertEquals(IBonus.BonusType.LIGHTNING, ((StartBonusButton) kept.get(0)).getBonusType());
    }

    @Test
    public void aRestartOffersTheUsedStartBonusForSaleAgain() throws Exception {
        TilesGameScreen screen = play.openLevel4(() -> null);
        GameDriver.tap(offeredLightning(screen));
        GameController gc = PlayLevelTest.start(screen);
        GameDriver.tap((StartBonusButton) ((List<?>) field(screen, "bonusViews")).get(0));
        // Left to run untouched until the continue offer, whose restart asks for a video, then (none to show) crystals
        GameDriver.waitUntil(() -> gc.currentPopup == PopupType.PRE_COMPLETED);
        PauseDialog offer = (PauseDialog) field(screen, "preCompletedPopup");
        GameDriver.waitUntil(() -> !offer.hasActions());
        UnlockableButton restart = (UnlockableButton) field(offer, "actionButton");
        GameDriver.tap(restart);
        // The button is tapped again only after it has turned back, so the second tap reaches its
        // crystal side.
        GameDriver.waitUntil(() -> !restart.flipped);
        GameDriver.tap(restart);
        TilesGameScreen again = nextLevelScreen(screen);
        GameDriver.waitUntil(() -> field(again, "startBonusesPopup") != null);
        StartBonusView lightning = offeredLightning(again);
        assertEquals(IBonus.BonusType.LIGHTNING, lightning.model.getBonusBehaviourModel().getType());
        // The restarted level offers the lightning bonus again, unbought, because the first run
        // used it.
        assertFalse(lightning.model.isBought());
    }

    @Test
    public void aStartBonusThePlayerCannotPayForOpensTheStore() throws Exception {
        TilesGameScreen screen = play.openLevel4(() -> null);
        StartBonusView lightning = offeredLightning(screen);
        int crystals = hardCurrency();
        GameDriver.onGame(() -> {
            // Adding the negative balance leaves 0 crystals, so the tap cannot pay and opens the
            // store instead, and the balance stays at 0.
            currency().addHardCurrency(-crystals);
            return null;
        });
        GameDriver.tap(lightning);
        play.game.waitForScreen(StoreScreen.class);
        assertFalse(lightning.model.isBought());
        assertEquals(0, hardCurrency());
    }

    /** The level's first falling bonus (a slower one) falls at the first points instead of half way to the first star. */
    private GameController startWithABonusFalling() throws Exception {
        // Before the level opens, the level's bonus under the smallest key is moved to key 0, so a
        // single tapped tile is enough to make it fall.
        TilesGameScreen screen = play.openLevel4(() -> {
            Map<Integer, FallingBonusModel> levelBonuses = FallingBonusRegistry.getInstance().bonusesByLevel.get(GameConfig.getInstance().levels.get(4).levelId);
            return levelBonuses.put(0, levelBonuses.remove(Collections.min(levelBonuses.keySet())));
        });
        GameController gc = PlayLevelTest.start(screen);
        PlayLevelTest.tapATile(gc);
        // Exactly one bonus must be falling before the test goes on, and it has to be the slower
        // one.
        GameDriver.waitUntil(() -> gc.bonusManager.fallingBonuses.size() == 1);
        assertEquals(IBonus.BonusType.SLOWER, GameDriver.onGame(() -> gc.bonusManager.fallingBonuses.get(0).getBonusType()));
        return gc;
    }

    /** How far the board moves in the game's next frame, scaled to a 60 fps frame. */
    private static float boardStep(GameController gc) throws Exception {
        // Records the tile layer's y on the game thread and posts a task that runs in the next
        // frame. That task divides the distance moved by the frame's delta time and by 60. For
        // example, 10 px over a 1/30 s frame gives 10 / (1/30) / 60 = 5 px per 60 fps frame.
        FutureTask<Float> step = GameDriver.onGame(() -> {
            float from = gc.tilesManager.tileLayer.getY();
            FutureTask<Float> next = new FutureTask<>(() -> (from - gc.tilesManager.tileLayer.getY()) / Gdx.graphics.getDeltaTime() / 60);
            Gdx.app.postRunnable(next);
            return next;
        });
        while (!step.isDone()) GameDriver.turn();
        return step.get();
    }

    @Test
    public void aCaughtFallingSlowerBonusSlowsTheBoard() throws Exception {
        GameController gc = startWithABonusFalling();
        float fullSpeed = boardStep(gc);
        GameDriver.tap(GameDriver.onGame(() -> gc.bonusManager.fallingBonuses.get(0)));
        // Catching the bonus makes the board move at 0.8 of full speed, within 0.01. The
        // multiplier is exactly 0.8, and the caught bonus leaves the falling list.
        assertEquals(0.8f, boardStep(gc) / fullSpeed, 0.01f);
        assertEquals(0.8f, GameDriver.onGame(() -> gc.bonusManager.speedMultiplier), 0f);
        assertTrue(GameDriver.onGame(() -> gc.bonusManager.fallingBonuses.isEmpty()));
    }

    @Test
    public void aFallingBonusNotCaughtDoesNothing() throws Exception {
        GameController gc = startWithABonusFalling();
        // Left alone, the bonus leaves the falling list by itself, and neither the speed
        // multiplier nor the bonus panel changes.
        GameDriver.waitUntil(() -> gc.bonusManager.fallingBonuses.isEmpty());
        assertEquals(1f, GameDriver.onGame(() -> gc.bonusManager.speedMultiplier), 0f);
        assertEquals(null, GameDriver.onGame(() -> gc.bonusManager.bonusPanel));
    }
}
