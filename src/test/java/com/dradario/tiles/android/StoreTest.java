/*
 * Each test turns the tutorial off, starts the program, routes from the menu to the store and
 * waits until it takes input. The first test reads the three packs' price labels and taps the
 * first pack. It answers the purchase activity that the tap started with its own request intent
 * and checks that hard currency, the first six PRODUCTS flags and the billing stub's owned set are
 * unchanged. The second test taps the free video pack and expects the no-ads toast, with soft
 * currency left as it was. tearDown stops the program and clears the stub's owned set.
 */
package com.dradario.tiles.android;

import static com.dradario.tiles.android.GameDriver.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import com.android.vending.billing.IInAppBillingService;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import unnamed.MenuScreen;
import unnamed.PianoTilesGame;
import unnamed.StorePackView;
import unnamed.StoreScreen;
import com.dradario.tiles.currency.CurrencyType;
import com.dradario.tiles.router.TilesRouter;

/** The store as the player opens it from the menu: Play's prices on the packs, purchases, the free video pack. */
@RunWith(AndroidHost.Host.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class StoreTest {
    private GameDriver game;

    @Before
    public void setUp() {
        RuntimeEnvironment.getApplication().getSharedPreferences("piano_tiles", Context.MODE_PRIVATE).edit()
                .putString("TUTORIAL_TARGET_KEY ", "TURNED_OFF").commit();
    }

    @After
    public void tearDown() {
        if (game != null) game.stop();
        // owned is static on the stub, so clearing it keeps one test's purchases out of the next.
        IInAppBillingService.Stub.owned.clear();
    }

    private StoreScreen openStore() throws Exception {
        game = GameDriver.start(MenuScreen.class);
        GameDriver.onGame(() -> {
            game.launcher.router.route(TilesRouter.Action.MENU_STORE_CLICKED);
            return null;
        });
        game.waitForScreen(StoreScreen.class);
        GameDriver.waitUntil(() -> Gdx.input.getInputProcessor() != null);
        return game.screen(StoreScreen.class);
    }

    private int hard() throws Exception {
        // Read on the game thread, where the currency store is changed.
        return GameDriver.onGame(() -> game.launcher.getCurrencyManager().getCurrencyStore().getCurrency(CurrencyType.HARD));
    }

    @Test
    public void packsShowPlayPricesAndAnUnpaidPurchaseGrantsNothing() throws Exception {
        StoreScreen store = openStore();
        // packButtons is private to StoreScreen, so it is read by reflection.
        StorePackView[] packs = (StorePackView[]) field(store, StoreScreen.class, "packButtons");
        assertEquals(3, packs.length);
        // The expected prices, in the order the packs appear in the array.
        String[] prices = {"$0.99", "$2.99", "$4.99"};
        for (int i = 0; i < packs.length; i++)
            assertEquals(prices[i], ((Label) field(packs[i], StorePackView.class, "priceLabel")).getText().toString());

        int before = hard();
        GameDriver.tap(packs[0]);
        ShadowActivity activity = shadowOf(game.launcher);
        long end = System.currentTimeMillis() + 10000;
        Intent play = null;
        // Polls for up to 10 s, turning the looper, for the activity that the tap starts, the
        // purchase screen it hands to.
        while (play == null && System.currentTimeMillis() < end) {
            GameDriver.turn();
            play = activity.getNextStartedActivity();
        }
        // Play's purchase screen answers: the user did not pay.
        activity.receiveResult(play, Activity.RESULT_OK, play);
        // Fifty turns, about half a second of looper and wall time, give the result time to be
        // handled before the balance is checked.
        for (int i = 0; i < 50; i++) GameDriver.turn();
        assertEquals(before, hard());
        for (int i = 0; i < 6; i++) assertFalse(PianoTilesGame.PRODUCTS[i].bought);
        assertTrue(IInAppBillingService.Stub.owned.isEmpty());
    }

    @Test
    public void theFreeVideoPackWithNoAdShowsTheNoAdsToast() throws Exception {
        StoreScreen store = openStore();
        int soft = GameDriver.onGame(() -> game.launcher.getCurrencyManager().getCurrencyStore().getCurrency(CurrencyType.SOFT));
        GameDriver.tap((StorePackView) field(store, StoreScreen.class, "freeButton"));
        // The toast can come late, so the test waits for up to 20 s, turning the looper.
        long end = System.currentTimeMillis() + 20000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) GameDriver.turn();
        assertEquals(game.launcher.getString(R.string.no_ads_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(soft, (int) GameDriver.onGame(() -> game.launcher.getCurrencyManager().getCurrencyStore().getCurrency(CurrencyType.SOFT)));
    }
}
