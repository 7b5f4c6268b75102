/*
 * Drives the running game from its menu, sends analytics events the way the game sends them, and
 * checks what the promo setup shows. One event opens a store offer window on the game's promo
 * screen, and another opens an Android rating dialog. Each test first writes a tutorial setting
 * into the shared preferences, then starts a fresh game, and stops it afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.dradario.tiles.android.AndroidHost;
import com.dradario.tiles.android.GameDriver;
import com.dradario.tiles.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The config's promos in the running program: the event a promo names, sent as the game sends it,
 * reaches the promo library through the config analytics service and shows the promo.
 */
@RunWith(AndroidHost.Host.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class RemotePromoTest {
    private GameDriver game;

    @Before
    public void setUp() throws Exception {
        // The setting is committed synchronously before GameDriver.start, so it is already stored
        // when the game starts and reads its preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("piano_tiles", Context.MODE_PRIVATE).edit()
                .putString("TUTORIAL_TARGET_KEY ", "TURNED_OFF").commit();
        game = GameDriver.start(MenuScreen.class);
    }

    @After
    public void tearDown() {
        // game stays null if start threw, and the check keeps tearDown from hiding that failure
        // behind a NullPointerException.
        if (game != null) game.stop();
    }

    private static void send(String event) throws Exception {
        // The event is built and sent inside GameDriver.onGame, which runs the lambda on the game
        // side and hands back its value; the lambda returns null because nothing is needed back.
        GameDriver.onGame(() -> {
            EventFactory.createEvent(event).sendTo(AnalyticsEvents.getAnalytics());
            return null;
        });
    }

    @Test
    public void closingTheCompleteScreenOffersTheSpecialPack() throws Exception {
        PianoTilesGame app = game.screen(MenuScreen.class).getGame();
        send("complete_screen_closed");
        // All three conditions must hold before the window is read, because the two fields can be
        // set before the promo stage has become the input processor.
        GameDriver.waitUntil(() -> app.promoScreen != null && app.promoWindow != null
                && Gdx.input.getInputProcessor() == app.promoScreen.getStage());
        // The field is read through onGame, so it is taken on the game side and not from the test
        // thread.
        BuySomethingDialog dialog = GameDriver.onGame(() -> app.promoWindow);
        assertSame(app.promoScreen.getStage(), dialog.getStage());
        assertEquals("pack1_nc", dialog.offer.product.sku);
        assertEquals("special_offer", dialog.offer.label);
    }

    @Test
    public void anExcitedUserIsAskedToRate() throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        send("user_excited");
        // Polls for up to 10000 ms, turning the game loop on each pass, until a dialog other than
        // the one seen before the event is the latest; on timeout, before is still the latest
        // dialog and the assertions run against it.
        long end = System.currentTimeMillis() + 10000;
        while (ShadowDialog.getLatestDialog() == before && System.currentTimeMillis() < end) GameDriver.turn();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(true, dialog.isShowing());
        assertEquals("Rate us", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
    }
}
