/*
 * Checks how ConfigHelper and ConfigManager get the promo config: fetched from a local
 * ConfigServer, revalidated with an ETag on the next start, kept apart by language, and replaced
 * by the bundled data/promos.json when the server is down or sends something unusable. Each test
 * edits the bundled JSON, serves it through serve(), starts a fresh helper with startHelper() and
 * reads one feature through receive(). serve() points OkHttpConfigLoader at the server through a
 * system property, and tearDown stops the server and clears that property, so no test inherits
 * another's URL. The server's statuses() list shows which requests were full fetches (200) and
 * which were answered 304.
 */
package com.dradario.custoppromos.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.dradario.custoppromos.ConfigManager;
import com.dradario.custoppromos.ConfigResponse;
import com.dradario.custoppromos.ModuleData;
import com.dradario.custoppromos.ModulesPipe;
import com.dradario.custoppromos.configure.ConfigurationModule;
import com.dradario.custoppromos.configure.ConfigurationProvider;
import com.dradario.custoppromos.loader.LoadersUtils;
import com.dradario.custoppromos.loader.fastnetworking.OkHttpConfigLoader;
import com.dradario.moreapps.model.entity.MoreAppsFeature;
import com.dradario.tiles.util.features.GamePlayFeature;
import com.dradario.tiles.util.features.PriceFeature;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Observer;
import rx.functions.Func1;
import xyz.dradario.config.ConfigServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigHelperTest {
    /**
     * Set by serve(); tests that stop the server on purpose also null it, so tearDown does not
     * stop it a second time.
     */
    private ConfigServer server;

    @Before
    public void setUp() {
        System.setProperty("http.agent", "test");
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
        System.clearProperty(OkHttpConfigLoader.CONFIG_URL_PROPERTY);
    }

    /**
     * Reads the config that ships with the app, fresh on each call, so a test can edit one copy
     * and still compare against the original.
     */
    private static JSONObject bundled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return new JSONObject(LoadersUtils.getString(app.getAssets().open("data/promos.json")));
    }

    private void serve(String body) throws Exception {
        server = ConfigServer.start(body, 0);
        System.setProperty(OkHttpConfigLoader.CONFIG_URL_PROPERTY, server.url());
    }

    /**
     * Each call builds a new manager, which acts like a new app start that still sees whatever an
     * earlier start stored, such as the ETag and the cached config.
     */
    private static ConfigHelper startHelper() {
        return ConfigHelper.instance(ConfigManager.create(RuntimeEnvironment.getApplication())
                .logLevel(ConfigManager.LogLevel.ERROR).timeout(5L));
    }

    /** Subscribes, turns the main looper until a value or an error came, and returns what came. */
    private static <T> List<Object> receive(Observable<T> feature) throws InterruptedException {
        // Errors are stored as values like any other, so a test can assert that a feature failed,
        // as the absent-key test does with IllegalArgumentException.
        final List<Object> received = new ArrayList<>();
        feature.subscribe(new Observer<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                received.add(e);
            }

            @Override
            public void onNext(T value) {
                received.add(value);
            }
        });
        // The wait is bounded at 10 seconds, so a feature that never emits fails on the assertion
        // below instead of hanging the run.
        long end = System.currentTimeMillis() + 10_000;
        while (received.isEmpty() && System.currentTimeMillis() < end) {
            // Callbacks posted to the main looper run only when the test turns it, so the loop
            // idles it between short sleeps while the load works on other threads.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // One more turn runs anything posted after the first value came.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("nothing received", received.isEmpty());
        return received;
    }

    @Test
    public void configLoadedOverHttpThenServedFromCacheOn304() throws Exception {
        JSONObject config = bundled();
        JSONObject features = config.getJSONObject("features");
        // These are the values the assertions below look for, so the feature must come from the
        // served body.
        features.getJSONObject("price").put("continue_hard", 7).put("shop_hard", new JSONArray("[11,22,33]"));
        features.getJSONObject("gameplay").put("levels_order_ids", new JSONArray("[2,0,1]"));
        serve(config.toString());

        PriceFeature price = (PriceFeature) receive(startHelper().onFeature("price", PriceFeature.class)).get(0);
        assertEquals(7, price.getContinueHard());
        assertArrayEquals(new Integer[]{11, 22, 33}, price.getShopHard());
        // A single 200 shows that the first start made one full fetch.
        assertEquals(Arrays.asList(200), server.statuses());

        // The next start sends the stored ETag; the 304 is answered from the cached config.
        GamePlayFeature gameplay = (GamePlayFeature) receive(startHelper().onFeature("gameplay", GamePlayFeature.class)).get(0);
        assertEquals(Arrays.asList(200, 304), server.statuses());
        // The 304 carries no body, so the changed levels order can only have come from the config
        // cached by the first start.
        assertArrayEquals(new Integer[]{2, 0, 1}, gameplay.getLevelsOrderIds());
    }

    @Test
    public void languageSwitchedBackIsServedItsOwnConfigOn304() throws Exception {
        JSONObject config = bundled();
        String english = config.toString();
        serve(english);
        receive(startHelper().onFeature("price", PriceFeature.class));
        server.stop();

        // The German start stores its own ETag and a config with continue_hard 9.
        RuntimeEnvironment.setQualifiers("de");
        config.getJSONObject("features").getJSONObject("price").put("continue_hard", 9);
        serve(config.toString());
        receive(startHelper().onFeature("price", PriceFeature.class));
        server.stop();

        // Back in English the English ETag is answered 304, and the cache gives the English config.
        RuntimeEnvironment.setQualifiers("en");
        serve(english);
        PriceFeature english304 = (PriceFeature) receive(startHelper().onFeature("price", PriceFeature.class)).get(0);
        // Each serve() starts a new server, so this list holds only the English request, and it
        // was revalidated rather than fetched.
        assertEquals(Arrays.asList(304), server.statuses());
        // Getting the bundled value and not 9 shows that the German cache entry was not used for
        // the English 304.
        assertEquals(bundled().getJSONObject("features").getJSONObject("price").getInt("continue_hard"),
                english304.getContinueHard());
    }

    @Test
    public void serverDownFallsBackToBundledConfig() throws Exception {
        // Starting and stopping a server leaves the URL property pointing at an address that no
        // longer answers.
        serve("{}");
        server.stop();
        server = null;

        JSONObject bundledPrice = bundled().getJSONObject("features").getJSONObject("price");
        PriceFeature price = (PriceFeature) receive(startHelper().onFeature("price", PriceFeature.class)).get(0);
        assertEquals(bundledPrice.getInt("continue_hard"), price.getContinueHard());
        // Only the length of shop_hard is compared with the bundled list.
        assertEquals(bundledPrice.getJSONArray("shop_hard").length(), price.getShopHard().length);
    }

    @Test
    public void bodyThatIsNotJsonFallsBackToBundledConfig() throws Exception {
        // The server answers 200, but the body is not JSON, so the feature must come from the
        // bundled config.
        serve("<html>maintenance</html>");
        MoreAppsFeature moreApps = (MoreAppsFeature) receive(startHelper().onFeature("moreapps", MoreAppsFeature.class)).get(0);
        JSONObject bundledMoreApps = bundled().getJSONObject("features").getJSONObject("moreapps");
        assertEquals(bundledMoreApps.getString("screen_title"), moreApps.screenTitle);
        assertEquals(Arrays.asList(200), server.statuses());

        // The unusable body's ETag is not kept, so the next start fetches the config again.
        receive(startHelper().onFeature("moreapps", MoreAppsFeature.class));
        assertEquals(Arrays.asList(200, 200), server.statuses());
    }

    @Test
    public void absentFlaggedKeyKeepsDefaultAbsentPlainKeyIsAnError() throws Exception {
        JSONObject config = bundled();
        config.getJSONObject("features").getJSONObject("gameplay").remove("time_between_fail");
        config.getJSONObject("features").getJSONObject("price").remove("continue_hard");
        serve(config.toString());
        ConfigHelper helper = startHelper();
        GamePlayFeature gameplay = (GamePlayFeature) receive(helper.onFeature("gameplay", GamePlayFeature.class)).get(0);
        // Without time_between_fail in the config, the feature keeps 1000, its default.
        assertEquals(1_000, gameplay.getTimeBetweenFail());

        // The same helper is used, and the missing continue_hard arrives as an error through
        // onError instead of as a value.
        Object price = receive(helper.onFeature("price", PriceFeature.class)).get(0);
        assertTrue(price instanceof IllegalArgumentException);
    }

    @Test
    public void purchasedItemsMapToTheirProductTypes() throws Exception {
        serve(bundled().toString());
        ConfigManager manager = ConfigManager.create(RuntimeEnvironment.getApplication())
                .modules(new ModulesPipe(new ConfigurationModule()))
                .purchaseProvider(new Func1<Set<String>, Observable<Set<String>>>() {
                    @Override
                    public Observable<Set<String>> call(Set<String> ids) {
                        return Observable.just(ids);
                    }
                }).build();
        // load() emits TRUE once the module pipe has taken the served config.
        assertEquals(Boolean.TRUE, receive(manager.load()).get(0));
        ConfigurationProvider provider = manager.getModuleOutput(ConfigurationModule.class);
        assertEquals(Collections.singleton("consumable"), receive(provider.getPurchasedTypesObs()).get(0));
    }

    @Test
    public void noUsableConfigAnywhereEndsAsFailedLoadAfterRetries() throws Exception {
        serve("{}");
        server.stop();
        server = null;
        ModulesPipe pipe = new ModulesPipe(new ConfigurationModule());
        ConfigManager manager = ConfigManager.create(RuntimeEnvironment.getApplication())
                .configName("absent.json").modules(pipe).build();
        // With no server and the name absent.json, load() emits false as its only value.
        assertEquals(Arrays.<Object>asList(false), receive(manager.load()));

        // After giving up the pipe still takes configs; skip(1) passes over the replayed failure.
        pipe.call(ConfigResponse.fromNetwork(Collections.<String, String>emptyMap(), bundled().toString()));
        assertFalse(((ModuleData<?>) receive(pipe.getCompletion().skip(1)).get(0)).hasError());
    }
}
