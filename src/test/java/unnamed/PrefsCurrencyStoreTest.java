/*
 * Checks that PrefsCurrencyStore seeds balances from its CurrencySource on first start, adds and
 * subtracts amounts while reporting each change to its observer, and keeps the stored balances
 * when a second store is built on the same context.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;


import com.dradario.tiles.currency.CurrencyType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrefsCurrencyStoreTest {

    /** Starting balances as CurrencyRepository hands them on once the config is in. */
    public static PrefsCurrencyStore.CurrencySource source(final int soft, final int hard) {
        // Each observable emits one value and completes; SOFT gets soft, every other type gets
        // hard, and the rate is always 100.
        return new PrefsCurrencyStore.CurrencySource() {
            @Override
            public Observable<Integer> getCurrencyObservable(CurrencyType type) {
                return Observable.just(type == CurrencyType.SOFT ? soft : hard);
            }

            @Override
            public Observable<Integer> getRateObservable() {
                return Observable.just(100);
            }
        };
    }

    @Test
    public void firstStartSeedsBalancesThenEarnAndSpendPersist() {
        Context context = RuntimeEnvironment.getApplication();
        PrefsCurrencyStore store = new PrefsCurrencyStore(context, source(50, 7));
        assertEquals(50, store.getCurrency(CurrencyType.SOFT));
        assertEquals(7, store.getCurrency(CurrencyType.HARD));

        final List<Integer> changes = new ArrayList<>();
        store.setObserver((type, amount) -> changes.add(amount));
        store.increaseCurrency(CurrencyType.SOFT, 20);
        store.decreaseCurrency(CurrencyType.HARD, 3);
        assertEquals(70, store.getCurrency(CurrencyType.SOFT));
        assertEquals(4, store.getCurrency(CurrencyType.HARD));
        // The observer receives signed amounts, so a decrease of 3 arrives as -3; the balances
        // work out as 50 + 20 = 70 soft and 7 - 3 = 4 hard.
        assertEquals(List.of(20, -3), changes);

        // A later start keeps the stored balances instead of seeding again.
        PrefsCurrencyStore again = new PrefsCurrencyStore(context, source(0, 0));
        assertEquals(70, again.getCurrency(CurrencyType.SOFT));
        assertEquals(4, again.getCurrency(CurrencyType.HARD));
    }
}
