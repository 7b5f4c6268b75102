/*
 * Static helpers that turn a level's four star segments (0-1, 1-2, 2-3 and 3-plus, indexed 0 to 3)
 * into lookups. toChestMap places each segment's chest at an absolute points position,
 * getProgressModel picks a segment by star count, and buildSpeedModels gives each segment a speed
 * model.
 */
package unnamed;

import com.dradario.tiles.level.ChestModel;
import com.dradario.tiles.level.LevelModel;
import com.dradario.tiles.model.states.screens.GameScreenState;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public final class ProgressMapper {

    public static Map<Integer, ChestModel> toChestMap(LevelModel.Progress progress) {
        // A TreeMap keeps the chests in ascending position order; a second chest at the same
        // position replaces the first.
        Map<Integer, ChestModel> map = new TreeMap<Integer, ChestModel>();
        int min = 0;
        int max;
        int dist = 0;
        final LevelModel.ProgressModel[] models = {progress.progress_0_1, progress.progress_1_2, progress.progress_2_3,
                progress.progress_3_plus};
        ChestModel chest;
        int posFrom;
        int posTo;
        for (int starsCount : new int[]{0, 1, 2, 3}) {
            min = 0;
            if (starsCount > 0) {
                // Ends 100, 250, 400 and 0 give the ranges 0-100, 100-250, 250-400 and 400-550,
                // the last reusing the 150-point length before it.
                min = models[starsCount - 1].pointsToEnd;
            }
            max = models[starsCount].pointsToEnd;
            // A segment without its own end reuses the previous segment's length
            if (max <= 0) {
                max = min + dist;
            }

            dist = max - min;
            chest = models[starsCount].chest;
            if (chest != null) {
                posFrom = min;
                posTo = max;

                // Percent 50 in the range 100-250 gives 100 + 150 * 50 / 100 = 175.
                int pos = (int) ((float) posFrom + (posTo - posFrom) * chest.chestOnPercent / 100);
                // Changes the chest model itself, recording the segment it belongs to.
                chest.onStarNumber = starsCount;
                map.put(pos, chest);
            }
        }
        return map;
    }

    public static LevelModel.ProgressModel getProgressModel(LevelModel.Progress progress, int star) {
        LevelModel.ProgressModel progressModel;
        // Any value other than 0, 1 or 2, negatives included, selects the 3-plus segment.
        switch (star) {
            case 0:
                progressModel = progress.progress_0_1;
                break;
            case 1:
                progressModel = progress.progress_1_2;
                break;
            case 2:
                progressModel = progress.progress_2_3;
                break;
            default:
                progressModel = progress.progress_3_plus;
                break;
        }
        return progressModel;
    }

    public static HashMap<Integer, SpeedModel> buildSpeedModels(LevelModel levelModel,
                                                                GameScreenState state) {
        HashMap<Integer, SpeedModel> speedModels = new HashMap<Integer, SpeedModel>();
        for (int j = 0; j <= 3; j++) {
            LevelModel.ProgressModel stageProgress = getProgressModel(levelModel.progress, j);
            SpeedModel speedModel;
            // While paused, every segment gets the same jukebox speed model object, so setting
            // stage on it leaves stage 3 on all four entries.
            if (state.isPaused) {
                speedModel = levelModel.jukeboxTemps.speedModel;
            } else {
                speedModel = stageProgress.speedModel;
            }
            if (speedModel == null) {
                speedModel = new SpeedModel();
            }
            // Models taken from the level are changed in place, not copied.
            speedModel.stage = j;
            speedModels.put(j, speedModel);
        }
        return speedModels;
    }
}
