/*
 * Each test stores energy, tutorial and rewarded-video values in the "piano_tiles" preferences
 * before the program starts. It then routes from the menu to the map and into the first level, and
 * waits until the level's restore popup takes input. openLevel keeps the driver and screen in
 * fields so that tearDown can stop the program and the tests can read the game controller. The
 * tests read the popup's price label, or they tap its restore or start button, wait for the
 * controller to reach the start-bonuses popup, and check the stored energy and crystal counts.
 */
package com.dradario.tiles.android;

import static com.dradario.tiles.android.GameDriver.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.SharedPreferences;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dradario.tiles.game.GameController;
import com.dradario.tiles.router.TilesRouter;
import com.dradario.tiles.ui.actor.popup.PopupType;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import unnamed.EnergyRestorePopup;
import unnamed.MapScreen;
import unnamed.MenuScreen;
import unnamed.TilesGameScreen;

/** A level started with less than full energy opens the restore popup; it sells an unlimited hour (PRODUCTS[6]) at Play's price. */
@RunWith(AndroidHost.Host.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class EnergyRestoreTest {
    /**
     * Set by openLevel and stopped in tearDown, so the next test starts with fresh singletons over
     * its own preferences.
     */
    private GameDriver game;
    private TilesGameScreen screen;

    @After
    public void tearDown() {
        if (game != null) game.stop();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("piano_tiles", Context.MODE_PRIVATE);
    }

    /** Opens the first level with the given energy (and no rewarded video left); returns its restore popup. */
    private EnergyRestorePopup openLevel(int energy) throws Exception {
        // commit writes synchronously, so the values are in place before GameDriver.start builds
        // the program that reads them.
        prefs().edit().putString("TUTORIAL_TARGET_KEY ", "TURNED_OFF").putInt("ENERGY", energy)
                .putInt("REWARDED_VIDEO_COUNT", 0).commit();
        game = GameDriver.start(MenuScreen.class);
        // The router is driven on the game thread through onGame; the null return only satisfies
        // Callable.
        GameDriver.onGame(() -> {
            game.launcher.router.route(TilesRouter.Action.MENU_JOURNEY_CLICKED);
            return null;
        });
        game.waitForScreen(MapScreen.class);
        GameDriver.onGame(() -> {
            game.launcher.router.route(TilesRouter.Action.MAP_LEVEL_SELECTED);
            return null;
        });
        game.waitForScreen(TilesGameScreen.class);
        screen = game.screen(TilesGameScreen.class);
        // The popup is read from the screen's private field and can exist before it is shown, so
        // openLevel waits on its stage and the input processor next.
        EnergyRestorePopup popup = (EnergyRestorePopup) field(screen, TilesGameScreen.class, "restoreEnergyPopup");
        // The popup counts as open only once it has a stage and that stage receives input; a tap
        // made earlier would reach another stage.
        GameDriver.waitUntil(() -> popup.getStage() != null && Gdx.input.getInputProcessor() == popup.getStage());
        return popup;
    }

    @Test
    public void noEnergyShowsTheRestorePopupSellingTheUnlimitedHourAtPlaysPrice() throws Exception {
        EnergyRestorePopup popup = openLevel(0);
        Group unlimited = (Group) field(popup, EnergyRestorePopup.class, "unlimitedButton");
        // The first Label child of the unlimited button holds its price, read on the game thread
        // where the scene graph lives.
        Label price = (Label) GameDriver.onGame(() -> unlimited.getChildren().select(a -> a instanceof Label).iterator().next());
        assertNotNull(price);
        assertEquals("$1.99", price.getText().toString());
    }

    @Test
    public void aPaidRestoreTakesACrystalAndFillsEnergy() throws Exception {
        EnergyRestorePopup popup = openLevel(0);
        // Read before the tap, so the assertion below expects exactly one crystal less, for
        // example 5 before and 4 after.
        int crystals = prefs().getInt("HARD_CURRENCY_KEY", -1);
        GameDriver.tap((Actor) field(popup, EnergyRestorePopup.class, "restoreButton"));
        // The controller moving on to START_BONUSES shows that the restore popup has been handled
        // and the level goes on.
        GameDriver.waitUntil(() -> ((GameController) field(screen, TilesGameScreen.class, "controller")).currentPopup == PopupType.START_BONUSES);
        // A paid restore takes energy from the 0 that openLevel stored up to 3.
        assertEquals(3, prefs().getInt("ENERGY", -1));
        assertEquals(crystals - 1, prefs().getInt("HARD_CURRENCY_KEY", -1));
    }

    @Test
    public void startLeavesEnergyAsItWas() throws Exception {
        // An energy of 1 is below full, so the popup still opens; starting anyway must leave the
        // stored 1 untouched.
        EnergyRestorePopup popup = openLevel(1);
        GameDriver.tap((Actor) field(popup, EnergyRestorePopup.class, "startButton"));
        GameDriver.waitUntil(() -> ((GameController) field(screen, TilesGameScreen.class, "controller")).currentPopup == PopupType.START_BONUSES);
        assertEquals(1, prefs().getInt("ENERGY", -1));
    }
}
