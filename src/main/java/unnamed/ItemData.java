package unnamed;

/**
 * One jukebox song row: SongRepository fills it from a level, SongItemFactory adds the price.
 * position is the level slot, used as the song id.
 */
public class ItemData {
    public int position;
    public String songName;
    public String midi;
    public float tempo;
    public float easyRate, mediumRate, hardRate;
    public float easyTempo, mediumTempo, hardTempo;
    public int hardPrice;
}
