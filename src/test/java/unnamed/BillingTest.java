/*
 * Tests AndroidIaPurchaser over GoogleBillingApi against IInAppBillingService.Stub, whose static
 * fields (owned purchases, whether a purchase is paid, and the key that signs purchase data) each
 * test sets and tearDown resets. start() gives the api the public half of a test RSA pair and
 * idles the main looper so the purchaser's setup, price lookup and init callback complete. buy()
 * starts a purchase, takes the activity intent the purchaser launched as the Play answer, and
 * hands it to handleActivityResult. The tests then check grants, ownership, signature checks and
 * consumption.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.dradario.inapplibrary.AndroidIaPurchaser;
import com.dradario.inapplibrary.IaProduct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillingTest {
    /**
     * Static so that one key pair, made on the first setUp, serves every test.
     */
    private static KeyPair keys;
    private Activity activity;
    private GoogleBillingApi api;
    private final IaProduct pack = new IaProduct("pack1", IaProduct.ProductType.CONSUMABLE);
    private final IaProduct packNc = new IaProduct("pack1_nc");
    private final List<IaProduct> granted = new ArrayList<>();
    private boolean inited;

    @Before
    public void setUp() throws Exception {
        if (keys == null) {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024);
            keys = gen.generateKeyPair();
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The stub's state is static, so it is cleared after each test; otherwise purchases and
        // the paid flag would carry into the next one.
        IInAppBillingService.Stub.owned.clear();
        IInAppBillingService.Stub.paid = false;
        IInAppBillingService.Stub.signingKey = null;
    }

    private AndroidIaPurchaser start() {
        // The public key is passed as Base64 of its encoded form, with NO_WRAP so the string has
        // no line breaks.
        api = new GoogleBillingApi(Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
        AndroidIaPurchaser purchaser = new AndroidIaPurchaser(activity, api, Arrays.asList(pack, packNc), () -> {
            inited = true;
            return Unit.INSTANCE;
        });
        // Billing work is posted to the main looper, so nothing is set up until it is idled.
        idle();
        return purchaser;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Buys through the Play screen and hands its answer back as the launcher does. */
    private void buy(AndroidIaPurchaser purchaser, IaProduct product) {
        purchaser.purchase(product, granted::add);
        // The purchase launches an activity, and its intent is what comes back as the result.
        Intent playAnswer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        api.handleActivityResult(5446, Activity.RESULT_OK, playAnswer);
        idle();
    }

    @Test
    public void pricesReachProductsFromSkuDetails() {
        start();
        assertTrue(inited);
        assertEquals("$0.99", pack.price);
        assertEquals("USD", pack.currency);
        assertEquals("$0.99", packNc.price);
    }

    @Test
    public void unpaidPurchaseGrantsNothing() {
        AndroidIaPurchaser purchaser = start();
        buy(purchaser, pack);
        // With paid left false, the purchase grants nothing, the product stays unbought and the
        // stub owns nothing.
        assertTrue(granted.isEmpty());
        assertFalse(pack.bought);
        assertTrue(IInAppBillingService.Stub.owned.isEmpty());
    }

    @Test
    public void paidPackIsGrantedThenConsumed() {
        IInAppBillingService.Stub.paid = true;
        IInAppBillingService.Stub.signingKey = keys.getPrivate();
        AndroidIaPurchaser purchaser = start();
        buy(purchaser, pack);
        assertEquals(Arrays.asList(pack), granted);
        assertTrue(pack.bought);

        // Consuming clears the bought flag and removes the purchase from the stub's owned set.
        purchaser.consume(pack);
        idle();
        assertFalse(pack.bought);
        assertTrue(IInAppBillingService.Stub.owned.isEmpty());
    }

    @Test
    public void ownedNonConsumableCountsOnlyWithValidSignature() throws Exception {
        IInAppBillingService.Stub.paid = true;
        IInAppBillingService.Stub.signingKey = keys.getPrivate();
        buy(start(), packNc);
        // A fresh purchaser reads ownership from the stub. Once the purchase data is signed with a
        // key that does not match the api's public key, packNc no longer counts as owned.
        assertTrue(start().isOwned(packNc));

        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        IInAppBillingService.Stub.signingKey = gen.generateKeyPair().getPrivate();
        assertFalse(start().isOwned(packNc));
    }

    @Test
    public void cancelConsumesOneSkuOrAll() {
        IInAppBillingService.Stub.paid = true;
        IInAppBillingService.Stub.signingKey = keys.getPrivate();
        AndroidIaPurchaser purchaser = start();
        buy(purchaser, packNc);
        buy(purchaser, pack);

        // A new IaProduct with the same id is enough to consume, and only pack1_nc goes while
        // pack1 stays owned.
        purchaser.consume(new IaProduct("pack1_nc"));
        idle();
        assertNull(IInAppBillingService.Stub.owned.get("pack1_nc"));
        assertTrue(IInAppBillingService.Stub.owned.containsKey("pack1"));

        // After adding a listener that overrides nothing and idling, the stub owns nothing, so the
        // consumable pack1 is consumed too.
        purchaser.addListener(new ProductBilling.BillingEvent() {});
        idle();
        assertTrue(IInAppBillingService.Stub.owned.isEmpty());
    }
}
