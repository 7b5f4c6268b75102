package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.dradario.custoppromos.promos.config.BasePromoConfig;
import com.dradario.inapplibrary.IaProduct;
import com.dradario.tiles.util.features.GeneralFeature;
import com.dradario.tiles.util.features.PriceFeature;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The remote promo's "special_promo" action, as AndroidLauncher registers it: the promo flow is
 * shown and the pack's offer dialog queued for the game thread, or the flow is cancelled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpecialPromoTest {
    /**
     * Flow controller calls and billing purchases share one list, so their order is checked
     * together.
     */
    private final List<String> flow = new ArrayList<>();
    /**
     * Every product id passed to findProduct, in order, including lookups that find nothing.
     */
    private final List<String> asked = new ArrayList<>();
    /**
     * Runnables posted to the game thread; the proxy stores them and none is ever run.
     */
    private final List<Runnable> posted = new ArrayList<>();
    private PromoInterceptor customActions;
    private PianoTilesGame game;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        Gdx.files = new Lwjgl3Files();
        GdxPrefsHost.install();
        final com.badlogic.gdx.Application host = Gdx.app;
        // Work posted to the game thread is kept: building the dialog needs the GL window.
        Gdx.app = (com.badlogic.gdx.Application) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{com.badlogic.gdx.Application.class}, (proxy, method, args) -> {
                    // Only postRunnable is held back; every other Application call goes to the
                    // real host.
                    if (method.getName().equals("postRunnable")) {
                        posted.add((Runnable) args[0]);
                        return null;
                    }
                    return method.invoke(host, args);
                });
        // Reset before getInstance, so that each test uses an analytics manager built here on a
        // local analytics service.
        AnalyticsManager.instance = null;
        Analyst.instance = new AnalystImpl(new Analyst().addService(new LocalAnalyticsService(context)));
        AnalyticsManager.getInstance(Analyst.get(), new RepositoryPrefs(context));

        // Every call on this proxy returns null; a method with a primitive return type would throw
        // NullPointerException on unboxing.
        PlatformApp platform = (PlatformApp) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PlatformApp.class, AppServices.class}, (proxy, method, args) -> null);
        ProductBilling billing = new ProductBilling() {
            @Override
            public IaProduct findProduct(String productId) {
                asked.add(productId);
                // Linear search by sku over the static product list; findProduct returns null when
                // no sku matches.
                for (IaProduct product : PianoTilesGame.PRODUCTS) {
                    if (product.sku.equals(productId)) {
                        return product;
                    }
                }
                return null;
            }

            @Override
            public void purchase(IaProduct product, PurchaseCallback callback) {
                flow.add("purchase " + product.sku);
            }

            @Override
            public void setListener(Callback2 listener) {
            }

            @Override
            public boolean isOwned(IaProduct product) {
                // Reports nothing as owned; the bought state that the tests change is
                // PRODUCTS[1].bought.
                return false;
            }

            @Override
            public void consume(IaProduct product) {
            }
        };
        customActions = new PromoInterceptor();
        game = new PianoTilesGame(platform, billing);
        customActions.addInterceptor(new SpecialPromo(game, "pack1_nc"));
    }

    @After
    public void tearDown() {
        // PRODUCTS is static and shared between tests, so the flag that one test sets is reset
        // here.
        PianoTilesGame.PRODUCTS[1].bought = false;
    }

    private void impression(String details) throws Exception {
        // The config is named first_pay and parsed from the given JSON; the controller hands it to
        // the interceptor and records show, click and cancel.
        final BasePromoConfig config = new BasePromoConfig("first_pay", new JSONObject(details));
        customActions.interceptEvent("promo_impression", new FlowController() {
            public BasePromoConfig getpPromoDetails() { return config; }
            public void show() { flow.add("show"); }
            public void click() { flow.add("click"); }
            public void cancel() { flow.add("cancel"); }
        });
    }

    @Test
    public void impressionOffersItsPackAndShowsTheFlow() throws Exception {
        impression("{\"action\":\"special_promo\",\"sku\":\"pack2_nc\"}");
        assertEquals(List.of("pack2_nc"), asked);
        assertEquals(List.of("show"), flow);
        // Building the dialog is posted to the game thread, so exactly one runnable is held and it
        // has not run.
        assertEquals(1, posted.size());
    }

    @Test
    public void missingSkuOffersTheDefaultPack() throws Exception {
        // Without a sku key, the pack1_nc given to the SpecialPromo constructor is looked up.
        impression("{\"action\":\"special_promo\"}");
        assertEquals(List.of("pack1_nc"), asked);
        assertEquals(List.of("show"), flow);
    }

    @Test
    public void goldUserOrBoughtPackCancelsTheFlow() throws Exception {
        // With the second product marked bought, the pack2_nc impression is cancelled after its
        // lookup.
        PianoTilesGame.PRODUCTS[1].bought = true;
        impression("{\"action\":\"special_promo\",\"sku\":\"pack2_nc\"}");
        assertEquals(List.of("cancel"), flow);

        new PlayerProfile().setGoldUser();
        impression("{\"action\":\"special_promo\",\"sku\":\"pack3_nc\"}");
        assertEquals(List.of("cancel", "cancel"), flow);
        // Gold users are turned away before any product is looked up.
        assertEquals(List.of("pack2_nc"), asked);
        assertTrue(posted.isEmpty());
    }

    @Test
    public void offerDialogBuysItsPackOnceForQuickTapsAndClosesWithoutPurchase() {
        GameConfig config = GameConfig.getInstance();
        // The expected firstPayAmount of 200 is the first shopHard amount, 100, times
        // firstPayMultiplier 2.
        config.priceFeature = new PriceFeature();
        config.priceFeature.shopHard = new Integer[]{100, 300, 700};
        config.generalFeature = new GeneralFeature();
        config.generalFeature.firstPayMultiplier = 2;
        BuySomethingDialog dialog = new BuySomethingDialog(new EmptyScreen(game),
                new ShopOffer(PianoTilesGame.PRODUCTS[0], "first_pay"));
        final List<Boolean> results = new ArrayList<>();
        // Collects the dialog's callback results, one boolean for each report.
        dialog.callback = results::add;
        assertEquals(200, dialog.offer.firstPayAmount);

        BuySomethingDialog.PurchaseClickListener buy = dialog.new PurchaseClickListener();
        // Two quick taps buy only once; after act advances the dialog by 2.1 s, a third tap starts
        // a second purchase.
        buy.clicked(null, 0, 0);
        buy.clicked(null, 0, 0);
        assertEquals(List.of("purchase pack1_nc"), flow);
        dialog.act(2.1f);
        buy.clicked(null, 0, 0);
        assertEquals(List.of("purchase pack1_nc", "purchase pack1_nc"), flow);

        // Billing answered nothing (unpaid): closing reports no purchase and grants nothing.
        dialog.new CloseClickListener().clicked(null, 0, 0);
        assertEquals(List.of(false), results);
        // Closing added no purchase, so the list still holds only the two purchase entries.
        assertEquals(2, flow.size());
    }
}
