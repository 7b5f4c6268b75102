package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.dradario.tiles.android.AndroidHost;
import com.dradario.tiles.android.GameDriver;
import com.dradario.tiles.game.GameController;
import com.dradario.tiles.level.LevelModel;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** Points make stars at the config's pointsToEnd; taking the rewards completes the level; after the last level Next ends the journey. */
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

    @Test
    public void nextAfterTheLastOfTheMapsLevelsOpensTheFinalScreen() throws Exception {
        GameController gc = PlayLevelTest.start(play.openLevel(35, () -> null));
        assertEquals(35, gc.levelModel.levelId);
        // Points just short of the first star: one tapped tile (10 points) makes it.
        GameDriver.onGame(() -> gc.progressPoints = gc.levelModel.progress.progress_0_1.pointsToEnd - 10);
        PlayLevelTest.tapATile(gc);
        GameDriver.waitUntil(() -> gc.tilesManager.stars == 1);
        GameDriver.onGame(() -> {
            gc.createReplayListener().onRewards();
            return null;
        });
        play.game.waitForScreen(CompleteScreen.class);
        CompleteScreen complete = play.game.screen(CompleteScreen.class);
        GameDriver.waitUntil(() -> Gdx.input.getInputProcessor() == complete.getStage());
        // The placeholder art puts Next below the window, where the stage takes no touch: its click listener is called.
        GameDriver.onGame(() -> {
            ((NextButtonListener) complete.nextButton.getListeners().peek()).clicked(null, 0, 0);
            return null;
        });
        play.game.waitForScreen(FinalScreen.class);
    }
}
