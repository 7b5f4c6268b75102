/*
 * Runs the whole game from the menu through GameDriver, with a "piano_tiles" profile written
 * before start, and opens the jukebox through the menu's second button. Private fields are read by
 * reflection to find rows by song id, buttons and the playback session, and each row or button is
 * tapped once input is live. Game state is read on the game thread through GameDriver.onGame.
 * tearDown stops the game and clears the Analyst and PrefsStorage singletons, so the next test's
 * application builds its own.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.dradario.tiles.android.AndroidHost;
import com.dradario.tiles.android.GameDriver;
import com.dradario.tiles.currency.CurrencyType;
import com.dradario.tiles.model.states.screens.GameScreenState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The jukebox in the running program: the song list from the levels, buying a locked song, and the
 * settings handing song, instrument and difficulty to the game.
 */
@RunWith(AndroidHost.Host.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class JukeboxTest {
    /**
     * Stays null when a test never starts the game, which is why tearDown checks it.
     */
    private GameDriver game;

    @After
    public void tearDown() throws Exception {
        if (game != null) game.stop();
        // TilesApplication allows one Analyst a process; the profile's storage is the next
        // test's application's.
        Analyst.instance = null;
        // PrefsStorage keeps the first preferences it opened, so its instance is cleared for the
        // next application.
        Field storage = PrefsStorage.class.getDeclaredField("instance");
        storage.setAccessible(true);
        storage.set(null, null);
    }

    /**
     * These are the prefs the game reads its profile from. Tests write keys here before
     * GameDriver.start.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("piano_tiles", Context.MODE_PRIVATE);
    }

    /**
     * getDeclaredField does not search superclasses, so owner must be the class that declares the
     * field, as with AbstractJukeboxScreen, PagedScrollGroup and TwoStateButton. A wrong T fails
     * with ClassCastException where the caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Class<?> owner, Object target, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(target);
    }

    /** Starts at the menu (no tutorial, no daily rewards) and taps its jukebox button. */
    private JukeboxScreen openJukebox(SharedPreferences.Editor profile) throws Exception {
        // Committing here also writes whatever the caller already put on the same editor, such as
        // coins or unlocked songs.
        profile.putString("TUTORIAL_TARGET_KEY ", "TURNED_OFF")
                .putBoolean("IS_NEED_TO_SHOW_DAILY_REWARDS_AUTOMATICALLY", false).commit();
        game = GameDriver.start(MenuScreen.class);
        List<Actor> buttons = field(MenuScreen.class, game.screen(MenuScreen.class), "menuButtons");
        tap(buttons.get(1));
        game.waitForScreen(JukeboxScreen.class);
        JukeboxScreen jukebox = game.screen(JukeboxScreen.class);
        // The list fills after the screen appears, so this waits until at least one row exists.
        GameDriver.waitUntil(() -> !rows(jukebox).isEmpty());
        return jukebox;
    }

    /** The rows the list shows, by song id. */
    private static Map<Integer, MenuItem> rows(JukeboxScreen jukebox) throws Exception {
        PagedScrollGroup<?, ?> slider = field(AbstractJukeboxScreen.class, jukebox, "slider");
        Map<?, ?> items = field(PagedScrollGroup.class, slider, "items");
        Map<Integer, MenuItem> rows = new HashMap<>();
        for (Object row : items.values()) {
            ItemData data = field(MenuItem.class, row, "item");
            // Rows are keyed by ItemData.position, the song id the tests use. A repeated position
            // would keep only the last row read.
            rows.put(data.position, (MenuItem) row);
        }
        return rows;
    }

    private int hardCoins() throws Exception {
        // The currency store is read on the game thread, as are the other game-state reads.
        return GameDriver.onGame(() -> game.launcher.getCurrencyManager().getCurrencyStore().getCurrency(CurrencyType.HARD));
    }

    /** Taps once the screen takes input (a screen change holds it back while it fades). */
    private static void tap(Actor actor) throws Exception {
        // Without the wait, a tap during a screen fade would reach no input processor.
        GameDriver.waitUntil(() -> Gdx.input.getInputProcessor() != null);
        GameDriver.tap(actor);
    }

    @Test
    public void theListShowsTheConfiguredSongsLastFirstEachPricedFromTheTable() throws Exception {
        JukeboxScreen jukebox = openJukebox(prefs().edit());

        Array<ItemData> songs = SongRepository.getInstance().songs;
        Map<Integer, MenuItem> rows = rows(jukebox);
        // One song per configured level. The first song is the last level's, since libGDX
        // Array.peek returns the last element.
        assertEquals(GameConfig.getInstance().levels.size, songs.size);
        assertEquals(GameConfig.getInstance().levels.peek().songName, songs.first().songName);
        // Nothing passed: song id n costs unlock_song_hard[n] (0, 1, 2, 3, 5).
        ItemData last = field(MenuItem.class, rows.get(4), "item");
        // Song id 4 costs 5 coins, and its MIDI file is level_5.mid.
        assertEquals(5, last.hardPrice);
        assertEquals("level_5.mid", last.midi);
    }

    @Test
    public void withAllLevelsPassedEverySongTakesTheLowestPrice() throws Exception {
        SharedPreferences.Editor profile = prefs().edit();
        // Marks levels 0 to 35 passed, which drops song 4's price to 0.
        for (int level = 0; level < 36; level++) profile.putBoolean("LEVEL_PASSED" + level, true);
        JukeboxScreen jukebox = openJukebox(profile);
        ItemData last = field(MenuItem.class, rows(jukebox).get(4), "item");
        assertEquals(0, last.hardPrice);
    }

    @Test
    public void aLockedSongIsBoughtWithCoinsThenOpensAndIsRefusedWithoutThem() throws Exception {
        // Five hard coins buy song 4 exactly, leaving 0.
        JukeboxScreen jukebox = openJukebox(prefs().edit().putInt("HARD_CURRENCY_KEY", 5));
        PlayerProfile profile = new PlayerProfile();

        tap(rows(jukebox).get(4));
        assertTrue(GameDriver.onGame(() -> profile.isSoundUnlocked(4)));
        assertEquals(0, hardCoins());

        // No coins left: song 3 (3 coins) stays locked and the store opens instead.
        tap(rows(jukebox).get(3));
        game.waitForScreen(StoreScreen.class);
        assertFalse(GameDriver.onGame(() -> profile.isSoundUnlocked(3)));
    }

    @Test
    public void aBoughtSongOpensItsSettingsWhoseChoicesStartTheGameOnIt() throws Exception {
        // Song 2 is bought and its instruments and difficulties unlocked.
        JukeboxScreen jukebox = openJukebox(prefs().edit().putBoolean("SOUNDS2", true).putBoolean("IS_INSTRUMENTS_UNLOCKED_2", true));
        tap(rows(jukebox).get(2));
        game.waitForScreen(JukeboxSettingsScreen.class);
        JukeboxSettingsScreen settings = game.screen(JukeboxSettingsScreen.class);
        // The settings state holds the tapped song's id.
        assertEquals(2, settings.getState2().value);

        Array<Actor> difficulties = field(JukeboxSettingsScreen.class, settings, "difficultyButtons");
        tap(difficulties.get(2));
        // Tapping a difficulty creates the preview playback session.
        MidiPlayback.Session preview = field(JukeboxSettingsScreen.class, settings, "playbackSession");
        assertNotNull(preview);
        ItemInfo xylophone = InstrumentRepository.getInstance().instruments.get(1);
        Actor xylophoneIcon = field(JukeboxSettingsScreen.class, settings, "instrumentGroup");
        // Child 1 of the instrument group is instrument 1 of the repository. Tapping it stores
        // that ItemInfo in selectedSong.
        tap(((com.badlogic.gdx.scenes.scene2d.Group) xylophoneIcon).getChildren().get(1));
        assertEquals(xylophone, field(JukeboxSettingsScreen.class, settings, "selectedSong"));

        tap(field(JukeboxSettingsScreen.class, settings, "startGroup"));
        game.waitForScreen(TilesGameScreen.class);
        GameScreenState state = game.screen(TilesGameScreen.class).getState2();
        // The game screen opens paused on song 2 with maxEnergy 15.
        assertEquals(2, state.tutorialStep);
        assertTrue(state.isPaused);
        assertEquals(15, state.maxEnergy);
    }

    @Test
    public void backFromTheSettingsStopsTheirPreview() throws Exception {
        JukeboxScreen jukebox = openJukebox(prefs().edit().putBoolean("SOUNDS0", true));
        tap(rows(jukebox).get(0));
        game.waitForScreen(JukeboxSettingsScreen.class);
        JukeboxSettingsScreen settings = game.screen(JukeboxSettingsScreen.class);
        MidiPlayback.Session preview = field(JukeboxSettingsScreen.class, settings, "playbackSession");
        assertTrue(preview.player.running);

        tap(field(JukeboxSettingsScreen.class, settings, "backButton"));
        game.waitForScreen(JukeboxScreen.class);
        // The same session object has stopped its player after Back.
        assertFalse(preview.player.running);
    }

    @Test
    public void theUnlockAllVideoWithNoAdToShowSaysSoAndLeavesTheSongLocked() throws Exception {
        JukeboxScreen jukebox = openJukebox(prefs().edit().putBoolean("SOUNDS0", true));
        tap(rows(jukebox).get(0));
        game.waitForScreen(JukeboxSettingsScreen.class);
        JukeboxSettingsScreen settings = game.screen(JukeboxSettingsScreen.class);
        UnlockableButton unlockAll = field(JukeboxSettingsScreen.class, settings, "unlockAllGroup");

        // No ad comes: the request times out after 10 s with the "no ads" toast.
        tap(field(TwoStateButton.class, unlockAll, "firstActor"));
        // The loop gives the 10 s ad timeout up to 20 s of wall time, turning the game on each
        // pass so the toast can appear.
        long end = System.currentTimeMillis() + 20000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) GameDriver.turn();
        assertNotNull(ShadowToast.getLatestToast());
        // Without an ad, instrument 0 stays locked.
        assertFalse(new PlayerProfile().isInstrumentUnlocked(0));
    }

    @Test
    public void instrumentsComeFromTheDataFileWithTheirPresets() {
        // No game is started here, so file access is set up directly.
        Gdx.files = new Lwjgl3Files();
        Array<ItemInfo> instruments = InstrumentRepository.getInstance().instruments;

        // region → title (the button art), preset → count (sent to the sound engine by 28793).
        assertEquals("piano", instruments.get(0).title);
        assertEquals(0, instruments.get(0).count);
        assertEquals("xylophone", instruments.get(1).subtitle);
        assertEquals(1, instruments.get(1).count);
    }
}
