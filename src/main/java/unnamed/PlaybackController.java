package unnamed;

import com.dradario.tiles.level.LevelModel;

import java.util.HashMap;

/**
 * The playback state of a level: its tempo and rate, the base speed of the board, the speed steps
 * per star band, and the multipliers of start bonuses and active bonuses.
 */
public class PlaybackController {
    public final LevelModel levelModel;
    private final BonusManager bonusManager;
    public float tempo = 1;
    /** The song's tempo over 120 bpm. */
    public float midiTempoScale = 1;
    public float rate = 1;
    public float baseSpeed;
    public HashMap<Integer, SpeedModel> speedSteps;
    public float speedMultiplier = 1;
    public int starLevel;
    public int stars;
    /** Seconds since the last speed step (the screen's ramp). */
    public float elapsed;

    public PlaybackController(LevelModel levelModel, BonusManager bonusManager) {
        this.levelModel = levelModel;
        this.bonusManager = bonusManager;
    }

    /**
     * The factor on the board's base speed: the tempo, the start multiplier and the active
     * bonus's (the slower's) multiplier.
     */
    public float currentSpeed() {
        return tempo * speedMultiplier * bonusManager.speedMultiplier;
    }

    /**
     * How fast a tile's accompaniment plays, the same factor as the board's.
     */
    public float getSpeed() {
        return currentSpeed();
    }
}
