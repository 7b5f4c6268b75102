/*
 * Process-wide game configuration. The constructor reads world and tile sizes from an internal
 * JSON asset, while the feature objects and the level list are public fields assigned from
 * outside. Code that needs them registers a ReadyListener, and notifyReady runs the pending
 * listeners once all four are set. filterLevels reorders levels by an index array and, along the
 * way, registers each level's falling bonuses with FallingBonusRegistry. The two apply methods
 * copy general-feature values into player preferences through a new PlayerProfile.
 */
package unnamed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.dradario.tiles.level.LevelModel;
import com.dradario.tiles.util.features.GamePlayFeature;
import com.dradario.tiles.util.features.GeneralFeature;
import com.dradario.tiles.util.features.PriceFeature;

import java.util.LinkedHashSet;
import java.util.Set;

public class GameConfig {
    private static volatile GameConfig instance;
    /**
     * Static and shared; the set ignores duplicates, keeps insertion order, and is emptied as its
     * listeners fire.
     */
    private static Set<ReadyListener> listeners = new LinkedHashSet<ReadyListener>();

    public GamePlayFeature gamePlayFeature;
    public PriceFeature priceFeature;
    public GeneralFeature generalFeature;
    public Array<LevelModel> levels;

    public float worldWidth;
    public float worldHeight;
    public float tileWidth;
    public float tileHeight;

    private GameConfig() {
        JsonReader reader = new JsonReader();
        JsonValue mainJson = reader.parse(Gdx.files.internal("data/world_config.json"));
        worldWidth = mainJson.getFloat("world_width");
        worldHeight = mainJson.getFloat("world_height");
        tileWidth = mainJson.getFloat("tile_width");
        tileHeight = mainJson.getFloat("tile_height");
    }

    public static GameConfig getInstance() {
        if (instance == null) {
            synchronized (GameConfig.class) {
                if (instance == null) {
                    instance = new GameConfig();
                }
            }
        }
        return instance;
    }

    // Listeners fire only once every part of the config has been set, and each fires once: a
    // later config only updates the fields.
    public void notifyReady() {
        // If any of the four parts is still null, nothing fires and the listeners wait for a later
        // call.
        if (gamePlayFeature != null && priceFeature != null && generalFeature != null && levels != null) {
            // Copying before clearing means a listener that registers another during onConfigReady
            // adds it to the emptied set, so it waits for the next notifyReady instead of
            // disturbing this loop.
            Set<ReadyListener> ready = new LinkedHashSet<ReadyListener>(listeners);
            listeners.clear();
            for (ReadyListener l : ready) {
                l.onConfigReady();
            }
        }
    }

    /**
     * Builds a new array in the given order: order {2, 0} puts original[2] first with position 0,
     * then original[0] with position 1. Indices at or past the original size are skipped, but
     * positions still follow the order index, so a skip leaves a gap.
     */
    public static Array<LevelModel> filterLevels(Array<LevelModel> original, Integer[] order) {
        LevelModel levelsModel;

        Array<LevelModel> filteredLevels = new Array<LevelModel>();
        for (int i = 0; i < order.length; ++i) {
            if (order[i] < original.size) {
                levelsModel = original.get(order[i]);
                // The model itself is changed, so the original array sees the new position as
                // well.
                levelsModel.position = i;

                // Register each star segment's bonuses over its points range
                FallingBonusRegistry fallingBonusRegistry = FallingBonusRegistry.getInstance();
                int levelId = levelsModel.levelId;
                LevelModel.Progress progress = levelsModel.progress;

                // Segments chain end to end: with ends 100, 250 and 400 the ranges are 0-100,
                // 100-250 and 250-400, and the open last segment runs 400-800, twice the third
                // end. Calling filterLevels again merges into the maps already registered.
                int from = 0;
                int to = progress.progress_0_1.pointsToEnd;
                fallingBonusRegistry.register(levelId, progress.progress_0_1.bonuses, from, to);
                from = to;
                to = progress.progress_1_2.pointsToEnd;
                fallingBonusRegistry.register(levelId, progress.progress_1_2.bonuses, from, to);
                from = to;
                to = progress.progress_2_3.pointsToEnd;
                fallingBonusRegistry.register(levelId, progress.progress_2_3.bonuses, from, to);
                from = to;
                to = progress.progress_2_3.pointsToEnd * 2;
                fallingBonusRegistry.register(levelId, progress.progress_3_plus.bonuses, from, to);

                filteredLevels.add(levelsModel);
            }
        }
        return filteredLevels;
    }

    public static void applyEnergyRestoreTime(GeneralFeature generalFeature) {
        // The public PlayerProfile constructor takes PrefsStorage.getInstance(), and
        // setRestoreOneEnergyTime flushes right after writing.
        PlayerProfile playerData = new PlayerProfile();
        playerData.setRestoreOneEnergyTime(generalFeature.getTimeRestoreOneEnergyPoint());
    }

    public static void applyStartCurrency(GeneralFeature generalFeature) {
        // Each of the three setters flushes on its own, so the values are written one after
        // another.
        PlayerProfile playerData = new PlayerProfile();
        playerData.setCurrencyExchangeRate(generalFeature.getCurrencyConversionSoftFor1Hard());
        playerData.setStartSoftCurrency(generalFeature.getStartSoftCurrency());
        playerData.setStartHardCurrency(generalFeature.getStartHardCurrency());
    }

    public interface ReadyListener {
        void onConfigReady();
    }

    /**
     * A listener added after notifyReady has already fired waits until notifyReady is called
     * again.
     */
    public static void addListener(ReadyListener listener) {
        listeners.add(listener);
    }
}
