/*
 * Builds a RewardedUnlocker on a real RewardedVideoAdapter inside a Robolectric activity, and
 * checks the order of overlay and callback events when no ad arrives. The overlay and the callback
 * write into one shared event list, so the order between them is recorded. The activity-results
 * subject is created but nothing is ever published on it, so the adapter gets no result through
 * it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dradario.android.advt.AdvtManager;
import com.dradario.rewardedvideo.Unlocker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Triple;
import rx.subjects.PublishSubject;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RewardedVideoTest {
    /**
     * Copy-on-write, so callbacks on another thread can append while the test thread polls it with
     * contains.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final PublishSubject<Triple<Integer, Integer, Intent>> results = PublishSubject.create();
    private RewardedUnlocker unlocker;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardedVideoAdapter adapter = new RewardedVideoAdapter(activity, results, new AdvtManager(), "app", "token", false);
        // Only the three showing methods leave an entry, so hiding the spinner and setting or
        // clearing the retry listener do not appear in the expected list.
        unlocker = new RewardedUnlocker(adapter, new Overlay() {
            public void showSpinner() { events.add("spinner"); }
            public void hideSpinner() { }
            public void showUnavailable() { events.add("unavailable"); }
            public void showConnectionError() { events.add("connection"); }
            public void setRetryListener(Overlay.RetryCallback listener) { }
            public void clearRetryListener() { }
        });
    }

    @After
    public void tearDown() {
        unlocker.show();
    }

    private Unlocker.UnlockCallback callback() {
        // onRewarded is logged as "opened" and onStarted as "reward", so a run that gets no ad
        // must log neither.
        return new Unlocker.UnlockCallback() {
            public void onRewarded() { events.add("opened"); }
            public void onError(Unlocker.Error e) { events.add("error " + e); }
            public void onClosed() { events.add("closed"); }
            public void onStarted() { events.add("reward"); }
        };
    }

    @Test
    public void noAdEndsInErrorWithoutReward() throws InterruptedException {
        unlocker.setCallback(callback());
        // Waits at most 120 × 100 ms = 12 s and stops as soon as the timeout error is logged; the
        // equality check then also rejects any extra event logged by that time.
        for (int i = 0; i < 120 && !events.contains("error REQUEST_TIMEOUT_REACHED"); i++) Thread.sleep(100);
        assertEquals(java.util.Arrays.asList("spinner", "unavailable", "error REQUEST_TIMEOUT_REACHED"), events);
    }
}
