package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.dradario.tiles.currency.CurrencyManager;
import com.dradario.tiles.currency.CurrencyType;
import com.dradario.tiles.level.LevelModel;
import com.dradario.tiles.model.states.screens.GameScreenState;
import com.dradario.tiles.router.TilesRouter;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * The jukebox: the song list from the levels, buying a locked song, and the settings handing song
 * and difficulty to the game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JukeboxTest {
    private Context context;
    private PrefsCurrencyStore store;
    private final List<TilesRouter.Action> routed = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        GdxPrefsHost.install();
        Gdx.files = new Lwjgl3Files();
        Analytics2.instance = null;
        Analyst.instance = new AnalystImpl(new Analyst().addService(new LocalAnalyticsService(context)));
        Analytics2.getInstance(Analyst.get(), new RepositoryPrefs(context));
    }

    private static LevelModel level(int position, String name) {
        LevelModel model = new LevelModel();
        model.position = position;
        model.songName = name;
        model.midi = name + ".mid";
        model.jukeboxRates = new LevelModel.JukeboxRates();
        model.jukeboxRates.hard = .8f;
        model.jukeboxTemps = new LevelModel.JukeboxTemps();
        model.jukeboxTemps.easy = 1.5f;
        return model;
    }

    /** The game as the launcher builds it, with 7 hard coins and a router that records actions. */
    private PianoTilesGame startGame() throws Exception {
        store = new PrefsCurrencyStore(context, new PrefsCurrencyStore.CurrencySource() {
            @Override
            public Observable<Integer> getCurrencyObservable(CurrencyType type) {
                return Observable.just(type == CurrencyType.SOFT ? 50 : 7);
            }

            @Override
            public Observable<Integer> getRateObservable() {
                return Observable.just(100);
            }
        });
        final CurrencyManager currency = new CurrencyManager(new PrefsTransactionStore(context, new Gson()), store);
        AppServices services = (AppServices) Proxy.newProxyInstance(AppServices.class.getClassLoader(), new Class<?>[]{AppServices.class},
                (proxy, method, args) -> method.getName().equals("getCurrencyManager") ? currency
                        : method.getName().equals("handleMessage") ? new NotificationBuilder().withString("") : null);
        PianoTilesGame game = new PianoTilesGame(services, null);
        Field router = PianoTilesGame.class.getDeclaredField("router");
        router.setAccessible(true);
        router.set(game, Proxy.newProxyInstance(TilesRouter.class.getClassLoader(), new Class<?>[]{TilesRouter.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("navigate")) routed.add((TilesRouter.Action) args[0]);
                    return null;
                }));
        return game;
    }

    /** A row as SongItemFactory fills it (title set; a font without glyphs needs no GL). */
    private static SimpleMenuItem row() {
        Array<TextureRegion> pages = new Array<>();
        pages.add(new TextureRegion());
        BitmapFont font = new BitmapFont(new BitmapFont.BitmapFontData(), pages, false);
        SimpleMenuItem item = new SimpleMenuItem();
        item.setTitle("", new Label.LabelStyle(font, null));
        return item;
    }

    private static ItemData song(int position, int hardPrice) {
        ItemData data = new ItemData();
        data.position = position;
        data.hardPrice = hardPrice;
        data.songName = "song" + position;
        return data;
    }

    @Test
    public void songListIsBuiltFromTheLevelsLastFirst() {
        Array<LevelModel> levels = new Array<>();
        levels.add(level(0, "first"));
        levels.add(level(1, "second"));
        GameConfig.getInstance().levels = levels;

        Array<ItemData> songs = SongRepository.getInstance().songs;

        assertEquals(2, songs.size);
        assertEquals("second", songs.get(0).songName);
        assertEquals(1, songs.get(0).position);
        assertEquals("second.mid", songs.get(0).midi);
        assertEquals(.8f, songs.get(0).hardRate, 0);
        assertEquals(1.5f, songs.get(0).easyTempo, 0);
        assertEquals("first", songs.get(1).songName);
    }

    @Test
    public void lockedSongIsBoughtWithCoinsAndRefusedWithout() throws Exception {
        JukeboxScreen screen = new JukeboxScreen(startGame());
        PlayerProfile profile = new PlayerProfile();

        screen.onItemTapped(song(3, 5), row());
        assertTrue(profile.isSoundUnlocked(3));
        assertEquals(2, store.getCurrency(CurrencyType.HARD));
        assertTrue(routed.isEmpty());

        // 2 coins left: the next song stays locked and the store opens instead.
        screen.onItemTapped(song(4, 5), row());
        assertFalse(profile.isSoundUnlocked(4));
        assertEquals(2, store.getCurrency(CurrencyType.HARD));
        assertEquals(TilesRouter.Action.JUKEBOX_OPEN_STORE, routed.get(0));

        // The bought song now opens its settings, on that song.
        screen.onItemTapped(song(3, 5), row());
        assertEquals(TilesRouter.Action.JUKEBOX_TO_JUKEBOX_SETTINGS, routed.get(1));
        assertEquals(3, screen.resolve(IntState.class).value);
    }

    @Test
    public void settingsStartTheGameOnTheSongAtTheChosenDifficulty() throws Exception {
        JukeboxSettingsScreen screen = new JukeboxSettingsScreen(startGame());
        screen.setData(new IntState(3));
        // What the "hard" button's DifficultyClickListener calls.
        Method setDifficulty = JukeboxSettingsScreen.class.getDeclaredMethod("setDifficulty", int.class);
        setDifficulty.setAccessible(true);
        setDifficulty.invoke(screen, 15);

        GameScreenState state = screen.resolve(GameScreenState.class);

        assertEquals(3, state.tutorialStep);
        assertTrue(state.isPaused);
        assertEquals(15, state.maxEnergy);
    }

    @Test
    public void instrumentsComeFromTheDataFileWithTheirPresets() {
        Array<ItemInfo> instruments = InstrumentRepository.getInstance().instruments;

        // region → title (the button art), preset → count (sent to the sound engine by 28793).
        assertEquals("piano", instruments.get(0).title);
        assertEquals(0, instruments.get(0).count);
        assertEquals("xylophone", instruments.get(1).subtitle);
        assertEquals(1, instruments.get(1).count);
    }
}
