/*
 * Tests GoogleApiHelper over a Robolectric activity and a Handler on the main looper. A listener
 * records every reported ConnectionResult, and Gdx.app is swapped for a proxy answering null to
 * every call, then put back after each test. One test connects with no signed-in player, expecting
 * one failure, then an alert when the result has no resolution. The other shows that a started
 * resolution reports its result after 15 s unless onConnected comes first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GoogleApiHelperTest {

    private Activity activity;
    private GoogleApiHelper helper;
    private final List<ConnectionResult> failures = new ArrayList<>();

    /**
     * Gdx.app is static and outlives the test, so it is kept here and restored in tearDown.
     */
    private com.badlogic.gdx.Application previousApp;

    @Before
    public void setUp() {
        // The helper logs through Gdx.app; a silent one stands for the game's backend.
        previousApp = Gdx.app;
        Gdx.app = (com.badlogic.gdx.Application) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{com.badlogic.gdx.Application.class}, (proxy, method, args) -> null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Delayed work posted through this main-looper Handler runs only when the test idles or
        // advances the main looper.
        helper = new GoogleApiHelper(activity, new Handler(Looper.getMainLooper()));
        helper.connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult result) {
                failures.add(result);
            }
        };
    }

    @After
    public void tearDown() {
        Gdx.app = previousApp;
    }

    @Test
    public void connectWithoutSignedInPlayerFailsAndResolutionShowsTheMessage() throws Exception {
        helper.connect();
        // Waits for the helper's connect thread to end, then idles the main looper so anything it
        // posted runs before the assertions.
        helper.thread.join();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, failures.size());
        assertFalse(helper.connecting);
        assertFalse(helper.client.isConnected());

        // Nothing can resolve the sign-in, so the helper says so in an alert.
        assertFalse(helper.startResolution(activity, failures.get(0), 9001, "Sign in failed"));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("Sign in failed", shadowOf(alert).getMessage().toString());
    }

    @Test
    public void startedResolutionReportsTheFailureAfterFifteenSecondsUnlessConnected() {
        PendingIntent signIn = PendingIntent.getActivity(activity, 0, new Intent("sign_in"), PendingIntent.FLAG_IMMUTABLE);
        // A SIGN_IN_REQUIRED result carrying a PendingIntent has a resolution, so startResolution
        // returns true instead of showing an alert.
        ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, signIn);

        assertTrue(helper.startResolution(activity, result, 9001, "Sign in failed"));
        // At 14 s nothing is reported. One more second reaches 15 s and reports exactly once, with
        // the same result object.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertTrue(failures.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, failures.size());
        assertSame(result, failures.get(0));

        // A connection before the timeout removes it.
        assertTrue(helper.startResolution(activity, result, 9001, "Sign in failed"));
        // onConnected before the timeout cancels it, so 20 s later the count is still one and no
        // dialog was shown in this test.
        helper.onConnected(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(1, failures.size());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
