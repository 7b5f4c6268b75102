package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradario.tiles.android.AndroidHost;
import com.dradario.tiles.android.GameDriver;
import com.dradario.tiles.game.GameController;
import com.dradario.tiles.level.LevelModel;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** Points make stars at the config's pointsToEnd; taking the rewards completes the level. */
@RunWith(AndroidHost.Host.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class LevelCompleteTest {
    private final PlayLevelTest play = new PlayLevelTest();

    @After
    public void tearDown() {
        play.tearDown();
    }

    @Test
    public void twoStarsSavedAndTheNextLevelUnlockedOnTheCompleteScreen() throws Exception {
        GameController gc = play.startLevel4();
        LevelModel.Progress bands = gc.levelModel.progress;
        int[] stars = GameDriver.onGame(() -> new int[]{
                gc.addProgress(bands.progress_0_1.pointsToEnd - 1),
                gc.addProgress(1),
                gc.addProgress(bands.progress_1_2.pointsToEnd - bands.progress_0_1.pointsToEnd)});
        assertEquals(0, stars[0]);
        assertEquals(1, stars[1]);
        assertEquals(2, stars[2]);
        // What awardStars keeps, then the pause popup's rewards button
        GameDriver.onGame(() -> {
            gc.tilesManager.stars = stars[2];
            gc.createReplayListener().onRewards();
            return null;
        });
        play.game.waitForScreen(CompleteScreen.class);
        PlayerProfile profile = new PlayerProfile();
        assertTrue(profile.isLevelPassed(4));
        assertEquals(2, profile.getStars(4));
        assertTrue(profile.isLevelUnlocked(5));
    }
}
