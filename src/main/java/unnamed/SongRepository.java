/*
 * Lazily built singleton that copies each configured level's song name, position, tempo, jukebox
 * rates and tempos, and midi into ItemData entries, listed in reverse level order.
 */
package unnamed;

import com.badlogic.gdx.utils.Array;
import com.dradario.tiles.level.LevelModel;

public class SongRepository {

    private static volatile SongRepository instance;

    private SongRepository() {
        load();
    }

    public static SongRepository getInstance() {
        if (instance == null) {
            synchronized (SongRepository.class) {
                if (instance == null) {
                    instance = new SongRepository();
                }
            }
        }
        return instance;
    }

    public Array<ItemData> songs;

    private void load() {
        songs = new Array<ItemData>();

        // Reads GameConfig's levels on the first getInstance, so levels must be assigned before
        // then; the list is not rebuilt afterwards.
        Array<LevelModel> levels = GameConfig.getInstance().levels;
        for (int i = 0; i < levels.size; ++i) {
            LevelModel model = levels.get(i);
            ItemData item = new ItemData();
            item.songName = model.songName;
            item.position = model.position;
            item.tempo = model.tempo;
            item.easyRate = model.jukeboxRates.easy;
            item.mediumRate = model.jukeboxRates.medium;
            item.hardRate = model.jukeboxRates.hard;
            item.easyTempo = model.jukeboxTemps.easy;
            item.mediumTempo = model.jukeboxTemps.medium;
            item.hardTempo = model.jukeboxTemps.hard;
            item.midi = model.midi;

            songs.add(item);
        }
        // Levels A, B and C become C, B and A, while each item keeps its original position value.
        songs.reverse();
    }
}
