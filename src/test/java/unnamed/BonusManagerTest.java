/*
 * Drives BonusManager only through a BonusBars whose listener list holds just the manager, so each
 * notifyListeners(bonus, started) call stands for a bonus bar starting or ending. The manager
 * works over a TileBoard, a PlatformApp stub and a proxy GameScreenView. The stub records each
 * message as a request code and value pair, and the proxy records each view method's name. The
 * tests then check the manager's fields, the board's lock and those recordings.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dradario.tiles.bonus.common.IBonus;
import com.dradario.tiles.model.bonuses.BonusBehaviourModel;
import com.dradario.tiles.model.bonuses.StartBonusModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** A bonus whose bar starts or ends (BonusBars' listener) runs or stops its strategy in BonusManager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BonusManagerTest {
    /**
     * Each entry is {requestCode, data.getValue()} from one handleMessage call, kept in call order
     * so tests can index the first and second message.
     */
    private final List<int[]> platformCalls = new ArrayList<>();
    /**
     * Every GameScreenView method invoked through the proxy adds its name here in call order. The
     * proxy answers null, which only suits methods returning void or an object.
     */
    private final List<String> viewCalls = new ArrayList<>();
    private TileBoard board;
    private BonusManager manager;
    private BonusBars bars;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // Clearing the singleton makes getInstance below build a new AnalyticsManager over this
        // test's Analyst and this test's application prefs, not one left from an earlier test.
        AnalyticsManager.instance = null;
        Analyst.instance = new AnalystImpl(new Analyst().addService(new DebugLogger()));
        AnalyticsManager.getInstance(Analyst.get(), new RepositoryPrefs(context));
        Gdx.files = new Lwjgl3Files();
        // Gives Gdx.app an AndroidApplication and clears PrefsStorage's kept instance, so
        // preference reads use this test's application.
        GdxPrefsHost.install();
        // The same board is passed to the manager, so the teacher test can read board.locked
        // directly.
        board = new TileBoard(300, 600, 0, null);
        manager = new BonusManager(null, new PlatformApp() {
            @Override
            public NotificationBuilder handleMessage(int requestCode, NotificationBuilder data) {
                platformCalls.add(new int[]{requestCode, data.getValue()});
                return null;
            }
        }, (GameScreenView) Proxy.newProxyInstance(GameScreenView.class.getClassLoader(), new Class<?>[]{GameScreenView.class},
                (proxy, method, args) -> {
                    viewCalls.add(method.getName());
                    return null;
                }), board);
        // What getBonusPanel does with the view's bar panel
        bars = new BonusBars(null, null, 0);
        // Replacing the list leaves the manager as the only listener, so notifyListeners reaches
        // nothing else.
        bars.listeners = new ArrayList<>();
        bars.listeners.add(manager);
    }

    /**
     * Every bonus lasts 5 with the given multiplier. Tests pass -1 for types whose speed they
     * never check.
     */
    private static StartBonusButton bonus(IBonus.BonusType type, float speedMultiplier) {
        BonusBehaviourModel behaviour = new BonusBehaviourModel();
        behaviour.setType(type);
        behaviour.setDuration(5);
        behaviour.setSpeedMultiplier(speedMultiplier);
        StartBonusModel model = new StartBonusModel();
        model.setBonusBehaviourModel(behaviour);
        return new StartBonusButton(new Image(), new Image(), model);
    }

    @Test
    public void slowerSlowsUntilItsBarEnds() {
        StartBonusButton slower = bonus(IBonus.BonusType.SLOWER, 0.5f);
        // Starting SLOWER with 0.5 puts 0.5 into the manager's speedMultiplier, and ending it puts
        // 1 back.
        bars.notifyListeners(slower, true);
        assertEquals(0.5f, manager.speedMultiplier, 0f);
        bars.notifyListeners(slower, false);
        assertEquals(1f, manager.speedMultiplier, 0f);
    }

    @Test
    public void teacherLocksTheBoardSoMissesWait() {
        StartBonusButton teacher = bonus(IBonus.BonusType.TEACHER, -1);
        // Nothing is pending before the bonus. While TEACHER runs, the board is locked and tiles
        // are pending. Ending it clears both.
        assertFalse(manager.hasPendingTiles());
        bars.notifyListeners(teacher, true);
        assertTrue(board.locked);
        assertTrue(manager.hasPendingTiles());
        bars.notifyListeners(teacher, false);
        assertFalse(board.locked);
        assertFalse(manager.hasPendingTiles());
    }

    @Test
    public void instrumentChangesTheSoundAndBackOnlyOnChanges() {
        StartBonusButton organ = bonus(IBonus.BonusType.ORGAN, -1);
        bars.notifyListeners(organ, true);
        // A second ORGAN button of the same type starts while the first runs. It adds no message,
        // so one start and one end give exactly two calls.
        bars.notifyListeners(bonus(IBonus.BonusType.ORGAN, -1), true);
        bars.notifyListeners(organ, false);
        assertEquals(2, platformCalls.size());
        // The start message carries request code 28793 with value 2. The end message carries value
        // 0.
        assertEquals(28793, platformCalls.get(0)[0]);
        assertEquals(2, platformCalls.get(0)[1]);
        assertEquals(0, platformCalls.get(1)[1]);
    }

    @Test
    public void lightningIgnoresMissesAndShowsItself() {
        bars.notifyListeners(bonus(IBonus.BonusType.LIGHTNING, -1), true);
        assertTrue(manager.bonusActive);
        // LIGHTNING sets bonusActive and makes exactly one view call, startTutorial.
        assertEquals(1, viewCalls.size());
        assertEquals("startTutorial", viewCalls.get(0));
    }

    @Test
    public void activeBonusesAreSnapshotAndEndedOnesLeave() {
        StartBonusButton slower = bonus(IBonus.BonusType.SLOWER, 0.5f);
        StartBonusButton teacher = bonus(IBonus.BonusType.TEACHER, -1);
        bars.notifyListeners(slower, true);
        bars.notifyListeners(teacher, true);
        bars.notifyListeners(slower, false);
        // SLOWER ended while TEACHER still runs, so each snapshot lists one bonus, and it is
        // TEACHER.
        assertEquals(1, manager.snapshot().bonuses.size());
        assertEquals(IBonus.BonusType.TEACHER, manager.snapshot().bonuses.get(0).getBonusType());
    }
}
