/*
 * Starts level 4 through PlayLevelTest's helpers and then sends no input, so every tile scrolls
 * past untouched. The first test follows energy from 3 through 2 down to 0 and then checks the end
 * popup; the second counts the pause log lines GameController writes during that run.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.dradario.tiles.android.AndroidHost;
import com.dradario.tiles.android.GameDriver;
import com.dradario.tiles.game.GameController;
import com.dradario.tiles.ui.actor.popup.PopupType;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** A level left to run untouched: each missed tile costs one energy, the last one ends the run. */
@RunWith(AndroidHost.Host.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class LevelMissTest {
    /**
     * Used only for its level-opening helpers and its game field; its tearDown stops that game.
     */
    private final PlayLevelTest play = new PlayLevelTest();

    @After
    public void tearDown() {
        play.tearDown();
    }

    @Test
    public void missedTilesCostEnergyUntilTheRunEnds() throws Exception {
        GameController gc = play.startLevel4();
        assertEquals(3, gc.progressStore.getEnergy());
        // Waiting for 2 first checks that energy passes through each step rather than only being
        // seen at 0.
        GameDriver.waitUntil(() -> gc.progressStore.getEnergy() == 2);
        GameDriver.waitUntil(() -> gc.state == GameController.State.FINISHED);
        assertEquals(0, gc.progressStore.getEnergy());
        // No star: the continue offer
        assertEquals(PopupType.PRE_COMPLETED, GameDriver.onGame(() -> gc.currentPopup));
    }

    @Test
    public void theMissThatEndsTheRunPausesItOnce() throws Exception {
        GameController gc = play.startLevel4();
        GameDriver.waitUntil(() -> gc.state == GameController.State.FINISHED);
        assertEquals(1, ShadowLog.getLogsForTag("GameController").stream().filter(log -> log.msg.startsWith("onGamePaused")).count());
    }
}
