package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dradario.tiles.android.AndroidHost;
import com.dradario.tiles.android.GameDriver;
import com.dradario.tiles.game.GameController;
import com.dradario.tiles.level.ChestModel;
import com.dradario.tiles.level.LevelModel;
import com.dradario.tiles.model.states.screens.CompleteScreenState;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * Points make stars at the config's pointsToEnd; taking the rewards (from the three-star popup too)
 * completes the level, whose complete screen opens the picked-up chests and leads to the next level;
 * after the last level Next ends the journey.
 */
@RunWith(AndroidHost.Host.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class LevelCompleteTest {
    private final PlayLevelTest play = new PlayLevelTest();

    @After
    public void tearDown() {
        play.tearDown();
    }

    @Test
    public void twoStarsSavedAndTheNextLevelUnlockedThenTheChestsOpenAndNextPlaysIt() throws Exception {
        // Level 3, as the config has no level after 4; its lesson's free start bonus is taken before the start.
        TilesGameScreen level = play.openLevel(3, () -> null);
        GameDriver.tap((Actor) GameDriver.field(GameDriver.field(level, "startBonusesPopup"), "tutorialBonus"));
        GameController gc = PlayLevelTest.start(level);
        LevelModel.Progress bands = gc.levelModel.progress;
        int[] stars = GameDriver.onGame(() -> new int[]{
                gc.addProgress(bands.progress_0_1.pointsToEnd - 1),
                gc.addProgress(1),
                gc.addProgress(bands.progress_1_2.pointsToEnd - bands.progress_0_1.pointsToEnd)});
        assertEquals(0, stars[0]);
        assertEquals(1, stars[1]);
        assertEquals(2, stars[2]);
        // What awardStars keeps and reports, two chests picked up, then the pause popup's rewards button
        GameDriver.onGame(() -> {
            gc.tilesManager.stars = stars[2];
            TimedEventFactory.createTimedEvent("star_last_level").addProperty("value", stars[2]).sendTo(AnalyticsEvents.getAnalytics());
            gc.collectedChests.add(new ChestModel());
            gc.collectedChests.add(new ChestModel());
            gc.createReplayListener().onRewards();
            return null;
        });
        play.game.waitForScreen(CompleteScreen.class);
        PlayerProfile profile = new PlayerProfile();
        assertTrue(profile.isLevelPassed(3));
        assertEquals(2, profile.getStars(3));
        assertTrue(profile.isLevelUnlocked(4));

        CompleteScreen complete = play.game.screen(CompleteScreen.class);
        for (String chest : new String[]{"leftChest", "rightChest"}) {
            GameDriver.waitUntil(() -> Gdx.input.getInputProcessor() == complete.getStage() && complete.getStage().getRoot().isTouchable());
            GameDriver.tap((Actor) GameDriver.field(complete, chest));
        }
        GameDriver.waitUntil(() -> complete.getState2().mode == CompleteScreenState.ScreenMode.FINISH_LEVEL && complete.getStage().getRoot().isTouchable());
        GameDriver.tap(complete.nextButton);
        play.game.waitForScreen(TilesGameScreen.class);
        assertEquals(4, play.game.screen(TilesGameScreen.class).getState2().tutorialStep);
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
        GameDriver.waitUntil(() -> Gdx.input.getInputProcessor() == complete.getStage()
                && complete.getState2().mode == CompleteScreenState.ScreenMode.FINISH_LEVEL && complete.getStage().getRoot().isTouchable());
        GameDriver.tap(complete.nextButton);
        play.game.waitForScreen(FinalScreen.class);
    }

    @Test
    public void aTapToThreeStarsShowsTheStarsPopupWhoseRewardsButtonSavesThem() throws Exception {
        GameController gc = play.startLevel4();
        // One point short of the third star: the next tile's points reach it
        GameDriver.onGame(() -> gc.addProgress(gc.levelModel.progress.progress_2_3.pointsToEnd - 1));
        PlayLevelTest.tapATile(gc);
        TutorialPausePopup popup = (TutorialPausePopup) GameDriver.field(play.game.screen(TilesGameScreen.class), "threeStarsPopup");
        GameDriver.waitUntil(() -> popup.hasParent() && !popup.hasActions());
        GameDriver.tap((Actor) GameDriver.field(popup, PausePopup.class, "exitButton"));
        play.game.waitForScreen(CompleteScreen.class);
        assertEquals(3, new PlayerProfile().getStars(4));
    }
}
