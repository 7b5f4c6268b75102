/*
 * Starts level 4 through PlayLevelTest, taps pause and then the popup's continue button, and reads
 * state and popup on the game thread: PAUSED with PAUSE, still PAUSED with COUNTER during the
 * countdown, then RESUMED with no popup.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dradario.tiles.android.AndroidHost;
import com.dradario.tiles.android.GameDriver;
import com.dradario.tiles.game.GameController;
import com.dradario.tiles.ui.actor.popup.PopupType;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The pause button opens the pause popup; its continue button resumes the game after a countdown. */
@RunWith(AndroidHost.Host.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class PauseContinueTest {
    private final PlayLevelTest play = new PlayLevelTest();

    @After
    public void tearDown() {
        play.tearDown();
    }

    @Test
    public void pauseThenContinueResumesAfterTheCountdown() throws Exception {
        GameController gc = play.startLevel4();
        GameDriver.tap(gc.barButtons.pause);
        assertEquals(GameController.State.PAUSED, GameDriver.onGame(() -> gc.state));
        assertEquals(PopupType.PAUSE, GameDriver.onGame(() -> gc.currentPopup));
        // pausePopup is private, so it is read by reflection from the screen the driver holds.
        Field f = TilesGameScreen.class.getDeclaredField("pausePopup");
        f.setAccessible(true);
        Object popup = f.get(play.game.screen(TilesGameScreen.class));
        // The popup is tapped only after all of its scene2d actions have finished.
        GameDriver.waitUntil(() -> !((PausePopup) popup).hasActions());
        GameDriver.tap(((PausePopup) popup).continueButton);
        GameDriver.waitUntil(() -> gc.currentPopup == PopupType.COUNTER);
        assertEquals(GameController.State.PAUSED, GameDriver.onGame(() -> gc.state));
        GameDriver.waitUntil(() -> gc.state == GameController.State.RESUMED);
        assertEquals(PopupType.NONE_POPUP, GameDriver.onGame(() -> gc.currentPopup));
    }
}
