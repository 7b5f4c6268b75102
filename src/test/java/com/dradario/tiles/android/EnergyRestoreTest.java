package com.dradario.tiles.android;

import static com.dradario.tiles.android.GameDriver.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import com.android.vending.billing.IInAppBillingService;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dradario.tiles.router.TilesRouter;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import unnamed.EnergyRestorePopup;
import unnamed.MapScreen;
import unnamed.MenuScreen;
import unnamed.TilesGameScreen;

/** A level started without energy: the restore popup sells an unlimited hour (PRODUCTS[6]) at Play's price. */
@RunWith(AndroidHost.Host.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class EnergyRestoreTest {
    private GameDriver game;

    @After
    public void tearDown() {
        if (game != null) game.stop();
        IInAppBillingService.Stub.catalog.clear();
    }

    @Test
    public void noEnergyShowsTheRestorePopupSellingTheUnlimitedHourAtPlaysPrice() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("piano_tiles", Context.MODE_PRIVATE).edit()
                .putString("TUTORIAL_TARGET_KEY ", "TURNED_OFF").putInt("ENERGY", 0).commit();
        IInAppBillingService.Stub.catalog.put("energy_unlim",
                "{\"productId\":\"energy_unlim\",\"price\":\"$1.99\",\"price_amount_micros\":1990000,\"price_currency_code\":\"USD\"}");
        game = GameDriver.start(MenuScreen.class);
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
        TilesGameScreen screen = game.screen(TilesGameScreen.class);
        EnergyRestorePopup popup = (EnergyRestorePopup) field(screen, TilesGameScreen.class, "restoreEnergyPopup");
        GameDriver.waitUntil(() -> popup.getStage() != null && Gdx.input.getInputProcessor() != null);

        Group unlimited = (Group) field(popup, EnergyRestorePopup.class, "unlimitedButton");
        Label price = (Label) GameDriver.onGame(() -> unlimited.getChildren().select(a -> a instanceof Label).iterator().next());
        assertNotNull(price);
        assertEquals("$1.99", price.getText().toString());
    }
}
