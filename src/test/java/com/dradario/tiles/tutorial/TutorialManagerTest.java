package com.dradario.tiles.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.SharedPreferences;

import com.dradario.tiles.router.TilesRouter.Action;
import com.dradario.tiles.tutorial.TutorialManager.TutorialTarget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.GdxPrefsHost;

/**
 * The tutorial target: where a run starts, how the router's actions move it on, and that each
 * step is kept for the next run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TutorialManagerTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        GdxPrefsHost.install();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("piano_tiles", 0);
    }

    private static void finish(TutorialManager manager, Action action) {
        manager.new TutorialRouterListener((byte) 0).onActionFinished(action);
    }

    @Test
    public void firstRunStartsAtTheMenuAndEachStepIsKeptForTheNextRun() {
        assertNull(prefs.getString("TUTORIAL_TARGET_KEY ", null));
        TutorialManager manager = new TutorialManager();
        assertEquals(TutorialTarget.MENU, manager.target);

        // The first screen itself does not move the tutorial on; the journey click does.
        finish(manager, Action.FIRST_SCREEN);
        assertEquals(TutorialTarget.MENU, manager.target);
        finish(manager, Action.MENU_JOURNEY_CLICKED);
        assertEquals(TutorialTarget.GAME, manager.target);
        assertEquals("GAME", prefs.getString("TUTORIAL_TARGET_KEY ", null));

        TutorialManager nextRun = new TutorialManager();
        assertEquals(TutorialTarget.GAME, nextRun.target);
        finish(nextRun, Action.GAME_COMPLETED);
        assertEquals(TutorialTarget.MAP, nextRun.target);
        finish(nextRun, Action.MAP_LEVEL_SELECTED);
        assertEquals(TutorialTarget.BONUSES, nextRun.target);
        assertEquals(TutorialTarget.BONUSES, new TutorialManager().target);
    }

    @Test
    public void onlyALaterStepsActionMovesTheTargetAndItMaySkipSteps() {
        TutorialManager manager = new TutorialManager();
        // From the menu, completing a game goes straight to the map step.
        finish(manager, Action.GAME_COMPLETED);
        assertEquals(TutorialTarget.MAP, manager.target);

        // An earlier step's action or an unrelated one never moves it back.
        finish(manager, Action.MENU_JOURNEY_CLICKED);
        finish(manager, Action.POP);
        finish(manager, Action.MENU_STORE_CLICKED);
        assertEquals(TutorialTarget.MAP, manager.target);
        assertEquals("MAP", prefs.getString("TUTORIAL_TARGET_KEY ", null));
    }
}
