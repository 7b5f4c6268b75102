/*
 * Drives the running game from the menu: taps the fifth menu button, waits through LoadingScreen
 * into MoreAppsScreen, reads the carousel card titles on the game thread, taps the first card and
 * checks the store intent the launcher started, then taps back to the menu.
 */
package unnamed;

import static com.dradario.tiles.android.GameDriver.field;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dradario.tiles.android.AndroidHost;
import com.dradario.tiles.android.GameDriver;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The menu's more-apps button: the bundled config's apps as cards, a click on one opens its store page, back returns. */
@RunWith(AndroidHost.Host.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class MoreAppsMenuTest {
    /**
     * The link the first card must open, with the referrer attached; a handler is registered for
     * exactly this intent.
     */
    private static final String STORE = "market://details?id=com.example.harp&referrer=utm_source%3Dtales_moreapps";
    private GameDriver game;

    @After
    public void tearDown() {
        if (game != null) game.stop();
    }

    @Test
    public void menuOpensTheConfigAppsAndTheCentredOneOpensItsStorePage() throws Exception {
        // Written before GameDriver.start, so the game can read them when it launches;
        // PlayLevelTest.openLevel writes the same two keys.
        RuntimeEnvironment.getApplication().getSharedPreferences("piano_tiles", Context.MODE_PRIVATE).edit()
                .putString("TUTORIAL_TARGET_KEY ", "TURNED_OFF").putBoolean("IS_NEED_TO_SHOW_DAILY_REWARDS_AUTOMATICALLY", false).commit();
        game = GameDriver.start(MenuScreen.class);
        // A store app handles market links.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "Store";
        // Gives this market intent a handler in the package manager.
        shadowOf(game.launcher.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE)), store);

        GameDriver.tap((Actor) ((List<?>) field(game.screen(MenuScreen.class), "menuButtons")).get(4));
        game.waitForScreen(LoadingScreen.class);
        // The MoreAppsScreen is reached through LoadingScreen's menuScreen field, which is read by
        // name.
        MoreAppsScreen apps = (MoreAppsScreen) field(game.screen(LoadingScreen.class), "menuScreen");
        // Waits until the new screen's stage receives input, as openLevel does for each screen.
        GameDriver.waitUntil(() -> Gdx.input.getInputProcessor() == apps.getStage());
        List<String> titles = GameDriver.onGame(() -> {
            List<String> list = new ArrayList<>();
            for (PromoCard card : apps.carousel.getCards()) list.add(card.getTitle());
            return list;
        });
        assertEquals(List.of("Harp", "Banjo", "Flute"), titles);

        GameDriver.tap(apps.carousel.getCards().get(0));
        // getNextStartedActivity returns the intent the tap started, or null if no activity was
        // started.
        Intent opened = shadowOf(game.launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(STORE, opened.getDataString());

        GameDriver.tap(apps.backButton);
        game.waitForScreen(MenuScreen.class);
    }
}
